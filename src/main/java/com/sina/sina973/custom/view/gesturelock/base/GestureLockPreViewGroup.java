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
 * A small 3x3 preview of a gesture being set: the points of the answer so far are filled.
 */
public class GestureLockPreViewGroup extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<Integer> answer = new ArrayList<>();
    private int minPoints = 4;

    public GestureLockPreViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAnswer(ArrayList<Integer> answer) {
        this.answer = answer != null ? answer : new ArrayList<Integer>();
        invalidate();
    }

    public void setMinPoints(int minPoints) {
        this.minPoints = minPoints;
    }

    public void reset() {
        answer = new ArrayList<>();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = Math.min(getWidth(), getHeight()) / 3f;
        for (int i = 0; i < 9; i++) {
            boolean chosen = answer.contains(i + 1);
            paint.setStyle(chosen ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setColor(chosen ? Color.parseColor("#FF6191") : Color.parseColor("#CCCCCC"));
            canvas.drawCircle(cell * (i % 3) + cell / 2, cell * (i / 3) + cell / 2, cell / 4, paint);
        }
    }
}
