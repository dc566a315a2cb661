/*
 * Sizes the RecyclerView from one sample item instead of from laid-out children. onMeasure
 * measures the child at the position set by setOffset and adds padding. When the scrolling
 * dimension is not EXACTLY, it multiplies that size by the item count. The other dimension keeps
 * the sample size unless it is EXACTLY. Layout itself is left to LinearLayoutManager.
 * canScrollVertically returns false only when scrollMode is 0, and scrollMode starts at -1.
 */
package com.sina.sina973.custom.horizontalrecyclerview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class CustomLinearLayoutManager extends LinearLayoutManager{
    private Context context;
    private int offset = 0;
    private int scrollMode = -1;
    /**
     * Holds the last successful sample measurement as width and height including margins; if a
     * later measurement fails, the old values are reused, and before any success both are 0.
     */
    private int[] measuredSize = new int[2];
    public CustomLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        this.context = context;
    }

    /**
     * Measure the child view at the given position and store its size with margins.
     */
    private void measureChild(RecyclerView.Recycler recycler, int position, int widthSpec,
                              int heightSpec, int[] measuredDimension) {
        // The recycler supplies a view for the position, binding it if needed; an out-of-range
        // position throws IndexOutOfBoundsException, which onMeasure catches.
        View view = recycler.getViewForPosition(position);

        if (view != null) {

            RecyclerView.LayoutParams p =
                    (RecyclerView.LayoutParams) view.getLayoutParams();
            // Only the height spec is adjusted, for the manager's vertical padding and the child's
            // layout height; the width spec is passed through unchanged.
            int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                    getPaddingTop() + getPaddingBottom(), p.height);
            view.measure(widthSpec, childHeightSpec);

            measuredDimension[0] = view.getMeasuredWidth() + p.leftMargin
                    + p.rightMargin;
            measuredDimension[1] = view.getMeasuredHeight() + p.bottomMargin
                    + p.topMargin;
            // Returns the view to the recycler so the sample measurement does not hold on to an
            // extra view.
            recycler.recycleView(view);
        }
    }

    /**
     * Sets the position of the child used for measuring.
     */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler,
                   RecyclerView.State state, int widthSpec, int heightSpec) {

        final int widthMode = View.MeasureSpec.getMode(widthSpec);
        final int heightMode = View.MeasureSpec.getMode(heightSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);
        int width = 0;
        int height = 0;

        // The offset doubles as the size of this spec; with UNSPECIFIED mode that size places no
        // limit on the child.
        int sideSize = offset;

        int childHeightSpec = View.MeasureSpec.makeMeasureSpec(sideSize, View.MeasureSpec.UNSPECIFIED);

        // An empty adapter or an offset past the last item ends up in the catch, leaving
        // measuredSize as it was.
        try {
            measureChild(recycler, offset, widthSpec, childHeightSpec,
                    measuredSize);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }

        if (getOrientation() == HORIZONTAL) {

            // Padding is added to the single-item size before the multiplication below, so it is
            // counted once per item: a 100 px item with 8 px side padding and 3 items gives 116 ×
            // 3 = 348 before the cap.
            width = width + measuredSize[0] + getPaddingLeft()
                    + getPaddingRight();
            height = height + measuredSize[1] + getPaddingTop()
                    + getPaddingBottom();

            switch (widthMode) {
                case View.MeasureSpec.EXACTLY:
                    width = widthSize;
                    break;
                case View.MeasureSpec.AT_MOST:
                case View.MeasureSpec.UNSPECIFIED:
                    // Single item width times getItemCount(), capped at widthSize: 100 px times 3
                    // gives 300, limited to the available width.
                    width = width * getItemCount();
                    if (width > widthSize) {
                        width = widthSize;
                    }
                    break;
            }

            // Height stays one item plus padding unless the parent fixes it exactly.
            switch (heightMode) {
                case View.MeasureSpec.EXACTLY:
                    height = heightSize;
            }

        } else {

            width = width + measuredSize[0] + getPaddingLeft()
                    + getPaddingRight();
            height = height + measuredSize[1] + getPaddingTop()
                    + getPaddingBottom();

            switch (heightMode) {
                case View.MeasureSpec.EXACTLY:
                    height = heightSize;
                    break;
                case View.MeasureSpec.AT_MOST:
                case View.MeasureSpec.UNSPECIFIED:
                    // Unlike the horizontal case, this product is not capped at heightSize: a 50
                    // px item with no padding and 20 items measures 1000 px tall.
                    height = height * getItemCount();
                    break;
            }

            switch (widthMode) {
                case View.MeasureSpec.EXACTLY:
                    width = widthSize;
            }
        }

        setMeasuredDimension(width, height);
    }

    @Override
    public boolean canScrollVertically() {
        // Any value other than 0, including the initial -1, defers to LinearLayoutManager, which
        // allows vertical scrolling only in vertical orientation.
        if (scrollMode == -1) {
            return super.canScrollVertically();
        } else if (scrollMode == 0) {
            return false;
        } else if (scrollMode == 1) {
            return super.canScrollVertically();
        } else {
            return super.canScrollVertically();
        }
    }
}
