/*
 * Loads a native library once at class initialization and exposes one native string method.
 */
package com.sina.game.promoterso;

import android.content.Context;

public class EpUtils {

    static {
        System.loadLibrary("SinaAppPromoter");
    }

	public static native String getEpStr(Context context, String s);

}
