/*
 * Places children left to right and wraps to a new row when a child's outer width would pass the
 * layout width by more than 10 pixels. onMeasure and onLayout walk the children the same way: one
 * computes the total height, the other places each child. Each new row starts below the previous
 * child's height plus its top margin. Views given to setItems are kept so that onMeasure can add
 * them back if the layout has been emptied.
 */
package com.sina.sina973.custom.view.autolinefeed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.List;

/**
 * 自动换行布局
 */
public class AutoLinefeedLayout extends RelativeLayout implements OnClickListener {

    protected ItemClickListener itemClickListener;

    /**
     * Last list passed to setItems; onMeasure re-adds it whenever it is non-empty and the layout
     * has no children.
     */
    protected List<View> items;

    public AutoLinefeedLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public interface ItemClickListener {
        public void onItemClick(int position);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Allows a 10-pixel overshoot in either direction, so a row ending at 308 in a 300-wide layout
     * still counts as fitting.
     */
    private boolean isWithinTolerance(int num) {
        if (Math.abs(num) <= 10) {
            return true;
        }
        return false;
    }

    /**
     * Must be non-null; it clears the current children and adds the views in list order, so each
     * view's list index becomes its child index.
     */
    public void setItems(List<View> items) {
        this.items = items;
        removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            addView(items.get(i));
        }
    }

    @Override
    public void onClick(View v) {
        if (itemClickListener == null) {
            return;
        }
        // Matches by identity against each child, so the reported position is the clicked view's
        // child index.
        for (int i = 0; i < getChildCount(); i++) {
            if (v == getChildAt(i)) {
                itemClickListener.onItemClick(i);
            }
        }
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
            // right is the running right edge of the row including margins; left is this child's
            // own left edge after its left margin.
            left = right + lp.leftMargin;
            right = right + lp.leftMargin + lp.rightMargin + childWidth;
            // The first child never wraps, even if it is wider than the layout.
            if (i == 0) {
                top = lp.topMargin;
            } else {
                if (right <= layoutWidth || isWithinTolerance(right - layoutWidth)) {
                    top = lp.topMargin + heightSpace;
                } else {
                    // A wrap advances heightSpace by the previous child's height and top margin
                    // only, then restarts the row at this child's left margin.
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

        if (items != null) {
            if (items.size() != 0 && getChildCount() == 0) {
                for (int i = 0; i < items.size(); i++) {
                    addView(items.get(i));
                }
            }
        }

        int x = 0;
        int y = 0;
        int totalHeight = 0;
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int childCount = getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            // Listeners are attached only here and only if itemClickListener is already set, so a
            // listener set after a measure pass takes effect on the next pass.
            if (itemClickListener != null) {
                child.setOnClickListener(this);
            }
            int cWidth = child.getMeasuredWidth();
            int cHeight = child.getMeasuredHeight();
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            x += cWidth + lp.leftMargin + lp.rightMargin;
            // On a wrap, x restarts at this child's outer width and y grows by the previous child's
            // height plus its top margin, as in onLayout. Example: width 300 with outer widths of 140
            // gives 140, 280, 420; the third child wraps and x becomes 140.
            if (i > 0 && x > sizeWidth && !isWithinTolerance(x - sizeWidth)) {
                // x是下一个View的长度
                x = lp.leftMargin + lp.rightMargin + cWidth;
                View frontChild = getChildAt(i - 1);
                y += frontChild.getMeasuredHeight()
                        + ((MarginLayoutParams) frontChild.getLayoutParams()).topMargin;
            }
            // Reassigned for every child, so the last child's row offset, height and vertical
            // margins decide totalHeight.
            totalHeight = y + cHeight + lp.topMargin + lp.bottomMargin;

        }

        // Width is always the full spec size; height is the spec size only in EXACTLY mode and the
        // computed rows otherwise.
        setMeasuredDimension(sizeWidth, heightMode == MeasureSpec.EXACTLY ? sizeHeight : totalHeight);
        // 设置完成之后需要在onLayout里为其中的View设置位置大小
    }

}
