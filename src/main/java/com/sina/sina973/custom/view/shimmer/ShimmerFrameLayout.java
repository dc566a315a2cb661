/*
 * Overlays a moving translucent white band on top of the children. startShimmer runs an endlessly
 * repeating animator from 0 to 1, and each frame stores that value in progress and invalidates the
 * view. dispatchDraw first draws the children and then paints the band at the position that
 * progress gives. stopShimmer, or detaching the view, cancels the animator and nulls it, which
 * also makes dispatchDraw stop painting the band.
 */
package com.sina.sina973.custom.view.shimmer;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A loading placeholder: while shimmering, a light band sweeps across the children over and over,
 * in the direction of the mask angle.
 */
public class ShimmerFrameLayout extends FrameLayout {

    /**
     * Direction of the sweep, clockwise from left-to-right.
     */
    public enum MaskAngle {
        CW_0, CW_90, CW_180, CW_270
    }

    /**
     * One full sweep, from entering one edge to leaving the other, takes this many milliseconds
     * before it repeats.
     */
    private static final long DURATION_MS = 1200;

    private MaskAngle maskAngle = MaskAngle.CW_0;
    private ValueAnimator animator;
    private float progress;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ShimmerFrameLayout(Context context) {
        this(context, null);
    }

    public ShimmerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public void setMaskAngle(MaskAngle maskAngle) {
        this.maskAngle = maskAngle;
        invalidate();
    }

    /**
     * Calling this while a sweep is already running does nothing, so the view never holds two
     * animators.
     */
    public void startShimmer() {
        if (animator != null) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION_MS);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    /**
     * Calling this when no sweep is running is harmless. The invalidate redraws without the band,
     * since dispatchDraw skips it once animator is null.
     */
    public void stopShimmer() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping here keeps the infinite animator from going on invalidating a view that is no
        // longer attached.
        stopShimmer();
        super.onDetachedFromWindow();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Before the first layout the size is zero, and no band is drawn until the view has a
        // size.
        if (animator == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        boolean horizontal = maskAngle == MaskAngle.CW_0 || maskAngle == MaskAngle.CW_180;
        // CW_0 sweeps left to right and CW_90 top to bottom. CW_180 and CW_270 run the same paths
        // backwards, because progress is flipped.
        boolean reverse = maskAngle == MaskAngle.CW_180 || maskAngle == MaskAngle.CW_270;
        float length = horizontal ? getWidth() : getHeight();
        float band = length / 3;
        // The band enters fully outside one edge and leaves fully outside the other.
        float p = reverse ? 1 - progress : progress;
        // For example, with a width of 300 the band is 100. Progress 0 puts it at -100..0,
        // progress 0.5 at 100..200, and progress 1 at 300..400, which is just past the right edge.
        float start = -band + p * (length + band);
        // The gradient goes from transparent to half-opaque white and back to transparent. With
        // CLAMP, everything outside the band stays transparent, so filling the whole rect below
        // only shows the band.
        int[] colors = {0x00FFFFFF, 0x80FFFFFF, 0x00FFFFFF};
        paint.setShader(horizontal
                ? new LinearGradient(start, 0, start + band, 0, colors, null, Shader.TileMode.CLAMP)
                : new LinearGradient(0, start, 0, start + band, colors, null, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
    }
}
