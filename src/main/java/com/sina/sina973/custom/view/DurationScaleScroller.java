/*
 * A Scroller whose startScroll multiplies each requested duration by an adjustable factor, so
 * scrolls started by other code can be slowed down or sped up.
 */
package com.sina.sina973.custom.view;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class DurationScaleScroller extends Scroller {

    private double durationScale = 1;

    public DurationScaleScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setDurationScale(double scale) {
        durationScale = scale;
    }

    @Override
    public void startScroll(int startX, int startY,
                            int dx, int dy, int duration) {
        // The product is truncated to int; for example, 250 ms with scale 1.5 gives 375, and with
        // scale 0.5 gives 125.
        super.startScroll(startX, startY, dx, dy, (int) (duration * durationScale));
    }

}
