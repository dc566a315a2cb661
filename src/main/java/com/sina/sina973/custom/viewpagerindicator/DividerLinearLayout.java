/*
 * A LinearLayout that draws a divider drawable between its visible children itself. The
 * constructor reads the divider, showDividers and dividerPadding attributes from a style. During
 * measuring it sets the margin in front of each child that needs a divider to the divider's size,
 * and during drawing it paints the divider into that gap. Both steps ask hasDividerBeforeChild
 * which children get one, so they stay in step. Orientation picks the axis: a vertical layout gets
 * horizontal bars and a horizontal layout gets vertical bars.
 */
package com.sina.sina973.custom.viewpagerindicator;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

class DividerLinearLayout extends LinearLayout {
    /**
     * Attributes are read in this order, so in the TypedArray below index 0 is the drawable, 1 the
     * show flags and 2 the padding.
     */
    private static final int[] DIVIDER_ATTRS = new int[] {
            android.R.attr.divider,
            android.R.attr.showDividers,
            android.R.attr.dividerPadding
    };
    private Drawable divider;
    /**
     * Intrinsic size of the divider, or 0 when there is none; it is used both to reserve margin
     * and to size the drawn bar.
     */
    private int dividerWidth;
    private int dividerHeight;
    private int showDividers; // 显示分割线的类型
    private int dividerPadding; // 分割线两端预留的空隙


    public DividerLinearLayout(Context context, int defStyle) {
        super(context);

        // 获得用户定义的 Divider Attributes
        TypedArray a = context.obtainStyledAttributes(null, DIVIDER_ATTRS, defStyle, 0);
        // Goes through setDividerDrawable so the width, height and will-not-draw flag follow the
        // drawable.
        setDividerDrawable(a.getDrawable(0));
        dividerPadding = a.getDimensionPixelSize(2, 0);
        showDividers = a.getInteger(1, 0);
        a.recycle();
    }


    private void drawVerticalDividers(Canvas canvas) {
        final int count = getChildCount();
        // 遍历 LinearLayout 的所有子视图，如果存在一个，则在它的左边绘制 divider
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child != null && child.getVisibility() != View.GONE) {
                if (hasDividerBeforeChild(i)) {
                    final LinearLayout.LayoutParams lp = (LayoutParams) child.getLayoutParams();
                    // The margin was set to dividerWidth while measuring, so subtracting it puts
                    // the divider exactly in the gap before the child; e.g. child left 52 with
                    // margin 2 draws over x 50 to 52.
                    final int position = child.getLeft() - lp.leftMargin;
                    drawVerticalDivider(canvas, position);
                }
            }
        }
        if (hasDividerBeforeChild(count)) {
            final View child = getChildAt(count - 1);
            int position;
            if (child == null) {
                position = getWidth() - getPaddingRight() - dividerWidth;
            } else {
                position = child.getRight();
            }
            drawVerticalDivider(canvas, position);
        }
    }


    private void drawHorizontalDividers(Canvas canvas) {
        final int count = getChildCount();
        // 遍历 LinearLayout 的所有子视图，如果存在一个，则在它的上方绘制 divider
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child != null && child.getVisibility() != View.GONE) {
                if (hasDividerBeforeChild(i)) {
                    final LinearLayout.LayoutParams lp = (LayoutParams) child.getLayoutParams();
                    final int position = child.getTop() - lp.topMargin;
                    drawHorizontalDivider(canvas, position);
                }
            }
        }
        if (hasDividerBeforeChild(count)) {
            final View child = getChildAt(count - 1);
            int position;
            if (child == null) {
                position = getHeight() - getPaddingBottom() - dividerHeight;
            } else {
                position = child.getBottom();
            }
            drawHorizontalDivider(canvas, position);
        }
    }


    private void drawHorizontalDivider(Canvas canvas, int top) {
        // Spans the full inner width minus dividerPadding on both sides; e.g. width 300, paddings
        // 10 and dividerPadding 5 give x from 15 to 285.
        divider.setBounds(getPaddingLeft() + dividerPadding, top, getWidth() - getPaddingRight()
                - dividerPadding, top + dividerHeight);
        divider.draw(canvas);
    }


    private void drawVerticalDivider(Canvas canvas, int left) {
        divider.setBounds(left, getPaddingTop() + dividerPadding, left + dividerWidth,
                getHeight() - getPaddingBottom() - dividerPadding);
        divider.draw(canvas);
    }


    /**
     * 判断指定位置的child左边是否绘制divider
     */
    protected boolean hasDividerBeforeChild(int childIndex) {
        boolean result = false;
        if (childIndex == 0 || childIndex == getChildCount()
                || (showDividers & SHOW_DIVIDER_MIDDLE) == 0) {
            // 如果在第一个view之前,
            // 或者在最后一个view之后,
            // 或者未设置 SHOW_DIVIDER_MIDDLE
            return false;
        }
        // Scans backwards for any child that is not GONE, so gone children at the start add no
        // leading divider; e.g. with children 0 and 1 gone, index 2 gets none.
        for (int i = childIndex - 1; i >= 0; i--) {
            if (getChildAt(i).getVisibility() != View.GONE) {
                result = true;
                break;
            }
        }
        return result;
    }


    @Override
    protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed,
            int parentHeightMeasureSpec, int heightUsed) {
        int iChild = indexOfChild(child);
        final int orientation = getOrientation();
        final LayoutParams params = (LayoutParams) child.getLayoutParams();
        // 需要显示divider时, 用margin为其预留空间
        if (hasDividerBeforeChild(iChild)) {
            if (orientation == VERTICAL) {
                params.topMargin = dividerHeight;
            } else {
                params.leftMargin = dividerWidth;
            }
        }
        final int count = getChildCount();
        if (iChild == count - 1) {
            if (hasDividerBeforeChild(count)) {
                if (orientation == VERTICAL) {
                    params.bottomMargin = dividerHeight;
                } else {
                    params.rightMargin = dividerWidth;
                }
            }
        }
        super.measureChildWithMargins(child, parentWidthMeasureSpec, widthUsed,
                parentHeightMeasureSpec, heightUsed);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // setWillNotDraw keeps onDraw from running without a divider, and this check guards the
        // divider calls anyway; dividers are painted before super, so children draw over them.
        if (divider != null) {
            if (getOrientation() == VERTICAL) {
                drawHorizontalDividers(canvas);
            } else {
                drawVerticalDividers(canvas);
            }
        }
        super.onDraw(canvas);
    }


    @Override
    public void setDividerDrawable(Drawable drawable) {
        // Setting the same drawable again returns early, skipping the size update and relayout.
        if (drawable == this.divider) {
            return;
        }
        this.divider = drawable;
        if (drawable != null) {
            dividerWidth = drawable.getIntrinsicWidth();
            dividerHeight = drawable.getIntrinsicHeight();
        } else {
            dividerWidth = 0;
            dividerHeight = 0;
        }
        setWillNotDraw(drawable == null);
        // Relayout is needed because the reserved margins depend on the divider size.
        requestLayout();
    }
}
