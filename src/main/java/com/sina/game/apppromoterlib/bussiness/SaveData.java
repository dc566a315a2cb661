/*
 * Stores and reads string values in the private shared preferences file game_push; a missing key
 * reads as an empty string.
 */
package com.sina.game.apppromoterlib.bussiness;

import android.content.Context;
import android.content.SharedPreferences;

public class SaveData {

    private final static String FILE_NAME = "game_push";

    public static String getSaveString(Context context, String key) {
        SharedPreferences preference = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return preference.getString(key, "");
    }

    public static void saveString(Context context, String key, String value) {
        SharedPreferences preference = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putString(key, value);
        // commit writes synchronously and blocks the calling thread until the value is stored.
        editor.commit();
    }

}
