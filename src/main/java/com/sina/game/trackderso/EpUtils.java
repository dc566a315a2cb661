/*
 * Loads a native library at class initialization and exposes one native string method backed by
 * it.
 */
package com.sina.game.trackderso;

import android.content.Context;

public class EpUtils {

    static {
        System.loadLibrary("SinaAppTrack");
    }

    // 由本地库 SinaAppTrack 实现
    public static native String getEpStr(Context context, String appSecret);

}
