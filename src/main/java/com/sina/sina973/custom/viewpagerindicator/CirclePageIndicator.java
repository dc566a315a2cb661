/*
 * Draws a centred row of circles, one per page of the attached ViewPager's adapter. It listens to
 * the pager itself, so only onPageSelected moves the filled dot. The dot count is read from the
 * adapter on every draw.
 */
package com.sina.sina973.custom.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * One dot per page of a ViewPager; the current page's dot is filled with the fill colour.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private int current;
    private int fillColor = Color.WHITE;
    private int pageColor = Color.GRAY;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFillColor(int color) {
        fillColor = color;
        invalidate();
    }

    public void setPageColor(int color) {
        pageColor = color;
        invalidate();
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        pager.addOnPageChangeListener(this);
        // Takes the pager's current page now, so the right dot is filled before any page change
        // happens.
        current = pager.getCurrentItem();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The preferred size is 12dp high and six times that wide, and resolveSize lets the
        // parent's constraints override it. For example, at density 2 the preferred size is 144 by
        // 24 pixels.
        int size = (int) (12 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size * 6, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = viewPager != null && viewPager.getAdapter() != null ? viewPager.getAdapter().getCount() : 0;
        if (count == 0) {
            return;
        }
        // The radius is a quarter of the height and centres are three radii apart, which leaves a
        // gap of one radius between dots. For example, a height of 24 and 3 dots give radius 6 and
        // step 18; in a width of 144 the first centre is (144 - 36) / 2 = 54, then 72 and 90.
        float radius = getHeight() / 4f;
        float step = radius * 3;
        float start = (getWidth() - step * (count - 1)) / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == current ? fillColor : pageColor);
            canvas.drawCircle(start + i * step, getHeight() / 2f, radius, paint);
        }
    }

    /**
     * Scroll offsets are ignored, so the fill jumps from dot to dot instead of sliding.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        current = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
