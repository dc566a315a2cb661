package com.sina.sina973.custom.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * On/off switch of the settings pages: a rounded track with a knob, green and to the right when
 * on. A tap turns it over and tells the listener (open / close); setState only shows a state.
 */
public class SlideSwitch extends View implements View.OnClickListener {

    public interface SwitchListener {
        void open();

        void close();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean on;
    private SwitchListener listener;

    public SlideSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setState(boolean on) {
        this.on = on;
        invalidate();
    }

    public boolean isOpen() {
        return on;
    }

    public void setSwitchListener(SwitchListener listener) {
        this.listener = listener;
    }

    public void setSlideListener(SwitchListener listener) {
        setSwitchListener(listener);
    }

    @Override
    public void onClick(View v) {
        setState(!on);
        if (listener != null) {
            if (on) {
                listener.open();
            } else {
                listener.close();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec), resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        rect.set(0, 0, getWidth(), h);
        paint.setColor(on ? Color.parseColor("#4CD964") : Color.parseColor("#CCCCCC"));
        canvas.drawRoundRect(rect, h / 2, h / 2, paint);
        paint.setColor(Color.WHITE);
        float r = h / 2 - 2;
        canvas.drawCircle(on ? getWidth() - h / 2 : h / 2, h / 2, r, paint);
    }
}
