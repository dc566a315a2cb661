/*
 * Draws nine circles from the answer list alone, with no child views. On each draw, cell i (0 to
 * 8) is filled when id i + 1 is in the answer and the answer holds at least minPoints ids. Order
 * and repeats in the answer do not change the picture, only which ids appear; setAnswer,
 * setMinPoints and reset each redraw.
 */
package com.sina.sina973.custom.view.gesturelock.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Small 3x3 preview of the gesture drawn first: the cells of the answer (ids 1 to 9) are filled.
 * An answer shorter than minPoints is not shown.
 */
public class GestureLockPreViewGroup extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<Integer> answer = new ArrayList<Integer>();
    private int minPoints = 1;

    public GestureLockPreViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAnswer(ArrayList<Integer> answer) {
        this.answer = answer != null ? answer : new ArrayList<Integer>();
        invalidate();
    }

    public void setMinPoints(int minPoints) {
        this.minPoints = minPoints;
        invalidate();
    }

    public void reset() {
        answer = new ArrayList<Integer>();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The default side is 36 dp; resolveSize keeps an exact or smaller at-most size from the
        // parent.
        int side = (int) (36 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(side, widthMeasureSpec), resolveSize(side, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The step comes from the shorter side, so a view that is not square keeps the grid in its
        // top-left corner. For 72x90 the step is 24, the centres fall at 12, 36 and 60, and the
        // radius is 6.
        float step = Math.min(getWidth(), getHeight()) / 3f;
        float radius = step / 4;
        boolean shown = answer.size() >= minPoints;
        for (int i = 0; i < 9; i++) {
            boolean on = shown && answer.contains(i + 1);
            paint.setColor(on ? Color.parseColor("#3A8FE8") : Color.parseColor("#BBBBBB"));
            paint.setStyle(on ? Paint.Style.FILL : Paint.Style.STROKE);
            // i % 3 gives the column and i / 3 the row, so id 5 (i = 4) is the middle circle.
            canvas.drawCircle(step * (i % 3) + step / 2, step * (i / 3) + step / 2, radius, paint);
        }
    }
}
