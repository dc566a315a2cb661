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
    private int[] measuredSize = new int[2];
    public CustomLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        this.context = context;
    }

    /**
     * Measure the child view at the given position and store its size with margins.
     */
    private void measureChild(RecyclerView.s recycler, int position, int widthSpec,
                              int heightSpec, int[] measuredDimension) {
        // Measures one real item so the list can size itself around it.
        View view = recycler.o(position);

        if (view != null) {

            RecyclerView.LayoutParams p =
                    (RecyclerView.LayoutParams) view.getLayoutParams();
            int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                    h0() + e0(), p.height);
            view.measure(widthSpec, childHeightSpec);

            // Stored sizes include margins; if no view comes back, the array keeps the previous
            // values.
            measuredDimension[0] = view.getMeasuredWidth() + p.leftMargin
                    + p.rightMargin;
            measuredDimension[1] = view.getMeasuredHeight() + p.bottomMargin
                    + p.topMargin;
            recycler.B(view);
        }
    }

    /**
     * Sets the position of the child used for measuring.
     */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    @Override
    public void Y0(RecyclerView.s recycler, RecyclerView.w state) {
        super.Y0(recycler, state);
    }

    @Override
    public void a1(RecyclerView.s recycler,
                   RecyclerView.w state, int widthSpec, int heightSpec) {

        final int widthMode = View.MeasureSpec.getMode(widthSpec);
        final int heightMode = View.MeasureSpec.getMode(heightSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);
        int width = 0;
        int height = 0;

        int sideSize = offset;

        // The offset serves both as the measured position and as this spec's size, which
        // UNSPECIFIED treats only as a hint.
        int childHeightSpec = View.MeasureSpec.makeMeasureSpec(sideSize, View.MeasureSpec.UNSPECIFIED);

        // On IndexOutOfBoundsException the size from the previous pass, zeros on the first, is
        // used.
        try {
            measureChild(recycler, offset, widthSpec, childHeightSpec,
                    measuredSize);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }

        if (r2() == HORIZONTAL) {

            width = width + measuredSize[0] + f0()
                    + g0();
            height = height + measuredSize[1] + h0()
                    + e0();

            switch (widthMode) {
                case View.MeasureSpec.EXACTLY:
                    width = widthSize;
                    break;
                case View.MeasureSpec.AT_MOST:
                case View.MeasureSpec.UNSPECIFIED:
                    // Single item width times Z(), capped at widthSize: 100 px times 3 gives 300,
                    // limited to the available width.
                    width = width * Z();
                    if (width > widthSize) {
                        width = widthSize;
                    }
                    break;
            }

            // Only EXACTLY overrides; otherwise the height of the one measured item is used.
            switch (heightMode) {
                case View.MeasureSpec.EXACTLY:
                    height = heightSize;
            }

        } else {

            width = width + measuredSize[0] + f0()
                    + g0();
            height = height + measuredSize[1] + h0()
                    + e0();

            switch (heightMode) {
                case View.MeasureSpec.EXACTLY:
                    height = heightSize;
                    break;
                case View.MeasureSpec.AT_MOST:
                case View.MeasureSpec.UNSPECIFIED:
                    // Unlike the horizontal width, this product is not limited by heightSize.
                    height = height * Z();
                    break;
            }

            switch (widthMode) {
                case View.MeasureSpec.EXACTLY:
                    width = widthSize;
            }
        }

        D1(width, height);
    }

    @Override
    public boolean m() {
        // Only scrollMode 0 changes the result, forcing false; every other value defers to the
        // superclass.
        if (scrollMode == -1) {
            return super.m();
        } else if (scrollMode == 0) {
            return false;
        } else if (scrollMode == 1) {
            return super.m();
        } else {
            return super.m();
        }
    }
}
