/*
 * Draws a pill-shaped switch whose whole state is one boolean; both the track colour and the knob
 * position come from it on each draw. A click flips the state through setState first and then
 * calls open or close for the new state. A direct setState call only redraws.
 */
package com.sina.sina973.custom.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch: a tap turns it over and tells the listener (open or close); setState changes
 * it without telling.
 */
public class SlideSwitch extends View {

    public interface SwitchListener {
        void open();

        void close();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean on;
    private SwitchListener switchListener;

    public SlideSwitch(Context context) {
        this(context, null);
    }

    public SlideSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state changes before the listener runs, so open and close already see the
                // new value.
                setState(!on);
                if (switchListener != null) {
                    if (on) {
                        switchListener.open();
                    } else {
                        switchListener.close();
                    }
                }
            }
        });
    }

    public void setState(boolean on) {
        this.on = on;
        invalidate();
    }

    public void setSwitchListener(SwitchListener listener) {
        switchListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // The default is 48 by 28 dp, for example 96 by 56 px at density 2; resolveSize lets an
        // exact or smaller at-most size from the parent win.
        setMeasuredDimension(resolveSize((int) (48 * density), widthMeasureSpec),
                resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float w = getWidth();
        rect.set(0, 0, w, h);
        paint.setColor(on ? Color.parseColor("#FF6191") : Color.parseColor("#CCCCCC"));
        // A corner radius of half the height makes both ends fully round.
        canvas.drawRoundRect(rect, h / 2, h / 2, paint);
        paint.setColor(Color.WHITE);
        float r = h / 2 - 3;
        // The knob is 3 px smaller than the track's half height, and its centre sits half a height
        // in from the right end when on and from the left end when off.
        canvas.drawCircle(on ? w - h / 2 : h / 2, h / 2, r, paint);
    }
}
