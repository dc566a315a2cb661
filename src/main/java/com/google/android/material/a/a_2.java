/*
 * Provides five shared TimeInterpolator instances and linear interpolation between two values for
 * int and float.
 */
package com.google.android.material.a;

import android.animation.TimeInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class a_2 {
    public static final TimeInterpolator a = new LinearInterpolator();
    public static final TimeInterpolator b = new i.d.a.a.b();
    public static final TimeInterpolator c = new i.d.a.a.a_2();
    public static final TimeInterpolator d = new i.d.a.a.c();
    public static final TimeInterpolator e = new DecelerateInterpolator();

    /**
     * Rounds the scaled difference, so b(10, 20, 0.25f) gives 10 + round(2.5) = 13; fractions
     * outside 0 to 1 extrapolate.
     */
    public static int b(int startValue, int endValue, float fraction) {
        return startValue + Math.round(fraction * ((float) (endValue - startValue)));
    }

    /**
     * Unrounded float form: a(0, 100, 0.5f) = 50.
     */
    public static float a(float startValue, float endValue, float fraction) {
        return startValue + (endValue - startValue) * fraction;
    }
}
