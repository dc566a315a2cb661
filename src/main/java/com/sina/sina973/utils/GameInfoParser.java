package com.sina.sina973.utils;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game info stamped into a downloaded APK as its channel (DownloadManager) and read back when
 * the game's SDK opens the store (EvreFenGameSdkSupportActivity): a JSON object of the buyer's
 * guid, the game id (the primary key), the package name and the track key.
 */
public class GameInfoParser {

    public static String buildChannel(String userId, String gameId, String packageName, String trackKey) {
        JSONObject info = new JSONObject();
        try {
            info.put("uid", userId == null ? "" : userId);
            info.put("gameId", gameId == null ? "" : gameId);
            info.put("packageName", packageName == null ? "" : packageName);
            info.put("trackKey", trackKey == null ? "" : trackKey);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info.toString();
    }

    /**
     * The game id of a channel string; empty when the string holds none.
     */
    public static String parsePrimKey(String channel) {
        if (TextUtils.isEmpty(channel)) {
            return "";
        }
        try {
            return new JSONObject(channel).optString("gameId", "");
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }
}
