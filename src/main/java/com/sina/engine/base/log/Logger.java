/*
 * Writes debug, info and error lines to Android's log under the caller's tag, or "engine" when no
 * tag is given. Each line is written only while the shared static enabled flag is true, and every
 * debug-style name (d, debugTag, log) ends in debug(tag, msg).
 */
package com.sina.engine.base.log;

import android.util.Log;

/**
 * The engine's log: Android's log under the caller's tag, while logging is enabled
 * (EngineConfig.setLogEnabled).
 */
public class Logger {
    /**
     * Read on every call, so switching it off silences all later lines of the process.
     */
    public static boolean enabled = true;
    private static final String TAG = "engine";

    public static void d(String tag, String msg) { debug(tag, msg); }

    public static void debug(String msg) { debug(TAG, msg); }

    public static void debugTag(String tag, String msg) { debug(tag, msg); }

    public static void debug(String tag, String msg) {
        if (enabled) {
            // String.valueOf turns a null message into the text "null" before it reaches Log.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void log(String msg) { debug(TAG, msg); }

    public static void log(String tag, String msg) { debug(tag, msg); }

    public static void info(String tag, String msg) {
        if (enabled) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void error(String msg) { error(TAG, msg); }

    public static void error(String tag, String msg) {
        if (enabled) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
