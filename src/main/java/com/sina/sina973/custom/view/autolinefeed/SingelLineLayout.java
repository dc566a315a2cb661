/*
 * Measures a single row of children, stopping at the first child whose outer width would pass the
 * available width by more than 10 pixels. The reported width is the width the row uses, or the
 * full spec width when a child overflowed. The height comes from the last child that fit. onLayout
 * still places every child in wrapping rows, so children beyond the first row are positioned below
 * the measured height.
 */
package com.sina.sina973.custom.view.autolinefeed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class SingelLineLayout extends RelativeLayout {

    public SingelLineLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    /**
     * A 10-pixel overshoot still counts as fitting; onMeasure shows a worked case.
     */
    private boolean isWithinTolerance(int num) {
        if (Math.abs(num) <= 10) {
            return true;
        }
        return false;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        int right = 0, left = 0;
        int top = 0, buttom = 0;
        int layoutWidth = getWidth();
        int heightSpace = 0;
        for (int i = 0; i < childCount; i++) {

            View child = getChildAt(i);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            // Same row-wrapping placement as AutoLinefeedLayout.onLayout; a wrapped row starts
            // below the previous child's height plus its top margin.
            left = right + lp.leftMargin;
            right = right + lp.leftMargin + lp.rightMargin + childWidth;
            if (i == 0) {
                top = lp.topMargin;
            } else {
                if (right <= layoutWidth || isWithinTolerance(right - layoutWidth)) {
                    top = lp.topMargin + heightSpace;
                } else {
                    View frontChild = getChildAt(i - 1);
                    heightSpace = heightSpace + frontChild.getMeasuredHeight()
                            + ((MarginLayoutParams) frontChild.getLayoutParams()).topMargin;
                    right = lp.leftMargin + childWidth + lp.rightMargin;
                    top = lp.topMargin + heightSpace;
                    left = lp.leftMargin;
                }
            }
            buttom = top + childHeight;

            // 为子View布局
            child.layout(left, top, left + childWidth, buttom);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);

        int x = 0;
        int totalHeight = 0;
        boolean overflow = false;
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int childCount = getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);

            int cWidth = child.getMeasuredWidth();
            int cHeight = child.getMeasuredHeight();
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int nextX = cWidth + x + lp.leftMargin + lp.rightMargin;
            // Example: width 300 with outer widths 120, 120 and 65 gives nextX 305, which is
            // within tolerance, so all three fit and the measured width is 305; a third width of
            // 120 gives 360 and ends the pass.
            if (nextX > sizeWidth && !isWithinTolerance(nextX - sizeWidth)) {
                // 只测量一行，放不下的子View及其后面的不再计算
                overflow = true;
                break;
            }
            // Assigned rather than maximised, so the height is the last fitting child's height
            // plus its vertical margins.
            totalHeight = cHeight + lp.topMargin + lp.bottomMargin;
            x = nextX;

        }

        // With no children, x and totalHeight stay 0, so outside EXACTLY height mode the result is
        // 0 by 0.
        setMeasuredDimension(overflow ? sizeWidth : x, heightMode == MeasureSpec.EXACTLY ? sizeHeight
                : totalHeight);
        // 设置完成之后需要在onLayout里为其中的View设置位置大小
    }

}
