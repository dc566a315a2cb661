/*
 * True when height is more than 1.3333334 times width, so 1080x1920 passes; a zero side gives
 * false.
 */
package com.sina.sina973.bussiness.video;

public class AspectRatioUtil {

    public static boolean isOversized(int width, int height) {
        if (height == 0 || width == 0) {
            return false;
        }
        return (float) height / width > 1.3333334F;
    }
}
