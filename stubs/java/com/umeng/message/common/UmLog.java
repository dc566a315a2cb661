/* Replacement for Umeng push's UmLog (com.umeng.message.common), which the served push 6.0.1 no longer has: it writes to the Android log. */
package com.umeng.message.common;

import android.util.Log;

/** Debug and error lines of the push code. */
public class UmLog {
    private UmLog() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
