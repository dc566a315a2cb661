/*
 * Draws one cell from two values set from outside, the mode and the arrow angle, and each setter
 * redraws. The three colours are fixed at construction by the owning group. onDraw picks the
 * colour and fill from the mode, then, unless the mode is no-finger, draws a small triangle near
 * the top of the ring, rotated about the centre to the arrow angle.
 */
package com.sina.sina973.custom.view.gesturelock.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

/**
 * One cell of the gesture lock: a ring, filled while the finger is on it, in the error colour
 * after the finger lifts, with an arrow toward the next chosen cell.
 */
public class GestureLockView extends View {

    public enum Mode {
        STATUS_NO_FINGER, STATUS_FINGER_ON, STATUS_FINGER_UP
    }

    private Mode mode = Mode.STATUS_NO_FINGER;
    private final int noFingerColor;
    private final int fingerOnColor;
    private final int fingerUpColor;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path arrowPath = new Path();
    /**
     * Degrees clockwise from straight up; below 0 no arrow is drawn.
     */
    private int arrowDegree = -1;

    public GestureLockView(Context context, int noFingerColor, int fingerOnColor, int fingerUpColor) {
        super(context);
        this.noFingerColor = noFingerColor;
        this.fingerOnColor = fingerOnColor;
        this.fingerUpColor = fingerUpColor;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
        invalidate();
    }

    public void setArrowDegree(int degree) {
        this.arrowDegree = degree;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The cell is squared to its shorter measured side, so a centre taken from the width also
        // holds for the height.
        int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float center = getWidth() / 2f;
        // The radius is 2 px short of half the width, so the 2 px stroke stays inside the bounds.
        float radius = center - 2;
        paint.setStrokeWidth(2);
        switch (mode) {
            case STATUS_FINGER_ON:
                paint.setColor(fingerOnColor);
                paint.setStyle(Paint.Style.STROKE);
                canvas.drawCircle(center, center, radius, paint);
                paint.setStyle(Paint.Style.FILL);
                // The inner dot is a third of the ring's radius.
                canvas.drawCircle(center, center, radius / 3, paint);
                break;
            case STATUS_FINGER_UP:
                paint.setColor(fingerUpColor);
                paint.setStyle(Paint.Style.STROKE);
                canvas.drawCircle(center, center, radius, paint);
                paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(center, center, radius / 3, paint);
                break;
            default:
                paint.setColor(noFingerColor);
                paint.setStyle(Paint.Style.STROKE);
                canvas.drawCircle(center, center, radius, paint);
                break;
        }
        // No arrow is drawn in the no-finger mode, even when an angle is still set.
        if (mode != Mode.STATUS_NO_FINGER && arrowDegree >= 0) {
            float tip = radius * 0.6f;
            float side = radius * 0.15f;
            arrowPath.reset();
            // The triangle points straight up: its tip is 0.6 radius above the centre, and its
            // base is 0.15 radius lower and 0.3 radius wide. With radius 40, the tip is 24 px up,
            // the base 18 px up and 12 px wide.
            arrowPath.moveTo(center, center - tip);
            arrowPath.lineTo(center - side, center - tip + side);
            arrowPath.lineTo(center + side, center - tip + side);
            arrowPath.close();
            // save and restore keep the rotation to the arrow alone.
            canvas.save();
            canvas.rotate(arrowDegree, center, center);
            // The paint still has the fill style and colour set by the mode branch, so the arrow
            // is solid in the mode's colour.
            canvas.drawPath(arrowPath, paint);
            canvas.restore();
        }
    }
}
