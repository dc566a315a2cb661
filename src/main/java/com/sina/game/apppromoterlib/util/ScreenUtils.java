package com.sina.game.apppromoterlib.util;

import android.content.Context;

public class ScreenUtils {

    /**
     * A pixel size in density-independent pixels, rounded.
     */
    public static int scaleValue(Context context, float px) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (px / density + 0.5f);
    }
}
