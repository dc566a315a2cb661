/*
 * Reads and writes single booleans, strings, ints and longs in a SharedPreferences file that each
 * call opens by its name. Each getter returns the stored value or the caller's default, and each
 * setter writes one key. The alias methods route to the same typed pairs, so a boolean stored
 * through any alias reads back through any other with the same file and key.
 */
package com.sina.sina973.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept in named SharedPreferences files: each call names the file, the key and the value
 * (or the default returned when the key is absent).
 */
public class PreferenceUtils {

    /**
     * Private mode keeps the file to this app; no object is held here, so each call looks the file
     * up again by name.
     */
    private static SharedPreferences prefs(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String name, String key, boolean defValue) {
        return prefs(context, name).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String name, String key, boolean value) {
        // apply() changes the in-memory values at once, so a read right after sees them, and
        // writes the file in the background without reporting a failure to the caller.
        prefs(context, name).edit().putBoolean(key, value).apply();
    }

    public static String getString(Context context, String name, String key, String defValue) {
        // The default comes back only for an absent key; a key stored with another type makes the
        // framework throw ClassCastException.
        return prefs(context, name).getString(key, defValue);
    }

    public static void putString(Context context, String name, String key, String value) {
        prefs(context, name).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String name, String key, int defValue) {
        return prefs(context, name).getInt(key, defValue);
    }

    public static void putInt(Context context, String name, String key, int value) {
        prefs(context, name).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String name, String key, long defValue) {
        return prefs(context, name).getLong(key, defValue);
    }

    public static void putLong(Context context, String name, String key, long value) {
        prefs(context, name).edit().putLong(key, value).apply();
    }

    /**
     * getValue, readValue and getPrefBoolean give the same result as getBoolean for the same
     * arguments.
     */
    public static boolean getValue(Context context, String name, String key, boolean defValue) {
        return getBoolean(context, name, key, defValue);
    }

    public static boolean readValue(Context context, String name, String key, boolean defValue) {
        return getBoolean(context, name, key, defValue);
    }

    public static boolean getPrefBoolean(Context context, String name, String key, boolean defValue) {
        return getBoolean(context, name, key, defValue);
    }

    /**
     * putValue, saveValue, saveBoolean and putPrefBoolean all store through putBoolean, so they
     * write with apply() too.
     */
    public static void putValue(Context context, String name, String key, boolean value) {
        putBoolean(context, name, key, value);
    }

    public static void saveValue(Context context, String name, String key, boolean value) {
        putBoolean(context, name, key, value);
    }

    public static void saveBoolean(Context context, String name, String key, boolean value) {
        putBoolean(context, name, key, value);
    }

    public static void putPrefBoolean(Context context, String name, String key, boolean value) {
        putBoolean(context, name, key, value);
    }

    public static String getPrefString(Context context, String name, String key, String defValue) {
        return getString(context, name, key, defValue);
    }

    public static void putPrefString(Context context, String name, String key, String value) {
        putString(context, name, key, value);
    }

    public static void saveString(Context context, String name, String key, String value) {
        putString(context, name, key, value);
    }
}
