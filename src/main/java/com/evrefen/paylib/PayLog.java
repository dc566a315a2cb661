/*
 * Writes debug log lines under one fixed tag; enabled is never changed in the shown code, so every
 * call logs.
 */
package com.evrefen.paylib;

import android.util.Log;

public class PayLog {

    private static boolean enabled = true;
    /**
     * 日志打印
     *
     * @param traceStr
     */
    public static void log(String traceStr) {
        if (enabled) {
            Log.d("evrefenPay", traceStr);
        }
    }
}
