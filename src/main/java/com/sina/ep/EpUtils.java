/*
 * Loads native library GetEp on class load and exposes two native string methods.
 */
package com.sina.ep;

import android.content.Context;

public class EpUtils {

    static {
        System.loadLibrary("GetEp");
    }

    public static native String getEpStr(Context context, String data);
    public static native String getHexStr(Context context, String data);

}
