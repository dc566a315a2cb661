package com.sina.sina973.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * The game info stamped into a downloaded game's APK (DownloadManager writes it as the
 * "sinagame" channel; the game's SDK hands it back in "evrefen_game_info"): who downloaded which
 * game of which package, and the tracking key. The game id is its primary key.
 */
public class GameInfoParser {

    public static String buildChannel(String userId, String gameId, String packageName, String trackKey) {
        JSONObject info = new JSONObject();
        info.put("userId", userId);
        info.put("gameId", gameId);
        info.put("packageName", packageName);
        info.put("trackKey", trackKey);
        return info.toJSONString();
    }

    /** The game id of the info, or "" when the text is no game info. */
    public static String parsePrimKey(String channel) {
        if (TextUtils.isEmpty(channel)) {
            return "";
        }
        try {
            String gameId = JSON.parseObject(channel).getString("gameId");
            return gameId != null ? gameId : "";
        } catch (Exception e) {
            return "";
        }
    }
}
