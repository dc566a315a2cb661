package com.sina.sina973.custom.view.gesturelock.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

/**
 * One point of the gesture grid: a ring, filled while the finger is on it, red-ringed after a
 * wrong gesture, with an arrow toward the next point of the path.
 */
public class GestureLockView extends View {

    public enum Mode {
        STATUS_NO_FINGER, STATUS_FINGER_ON, STATUS_FINGER_UP
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path arrow = new Path();
    private Mode mode = Mode.STATUS_NO_FINGER;
    private int arrowDegree = -1;
    private final int colorNoFinger;
    private final int colorFingerOn;
    private final int colorFingerUp;

    public GestureLockView(Context context, int colorNoFinger, int colorFingerOn, int colorFingerUp) {
        super(context);
        this.colorNoFinger = colorNoFinger;
        this.colorFingerOn = colorFingerOn;
        this.colorFingerUp = colorFingerUp;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
        invalidate();
    }

    public Mode getMode() {
        return mode;
    }

    /** The arrow's angle in degrees (0 points up); -1 hides it. */
    public void setArrowDegree(int degree) {
        arrowDegree = degree;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) - 4;
        paint.setStrokeWidth(3);
        switch (mode) {
            case STATUS_FINGER_ON:
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(colorFingerOn);
                canvas.drawCircle(cx, cy, radius, paint);
                paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(cx, cy, radius / 3, paint);
                break;
            case STATUS_FINGER_UP:
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(colorFingerUp);
                canvas.drawCircle(cx, cy, radius, paint);
                paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(cx, cy, radius / 3, paint);
                break;
            default:
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(colorNoFinger);
                canvas.drawCircle(cx, cy, radius, paint);
                break;
        }
        if (arrowDegree != -1 && mode != Mode.STATUS_NO_FINGER) {
            arrow.reset();
            arrow.moveTo(cx, cy - radius * 0.6f);
            arrow.lineTo(cx - radius * 0.2f, cy - radius * 0.4f);
            arrow.lineTo(cx + radius * 0.2f, cy - radius * 0.4f);
            arrow.close();
            canvas.save();
            canvas.rotate(arrowDegree, cx, cy);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawPath(arrow, paint);
            canvas.restore();
        }
    }
}
