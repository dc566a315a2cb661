package com.sina.game.apppromoterlib.util;

import android.content.Context;

/**
 * Screen pixels in density-independent pixels, as the promoter service takes sizes.
 */
public class ScreenUtils {

    public static int scaleValue(Context context, int pixels) {
        return Math.round(pixels / context.getResources().getDisplayMetrics().density);
    }
}
