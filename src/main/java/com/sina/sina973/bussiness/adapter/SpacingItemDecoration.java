/*
 * Gives every RecyclerView item a fixed bottom gap. Every item also gets a left gap, except items
 * in the first column, where the column is the adapter position modulo spanCount.
 */
package com.sina.sina973.bussiness.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int spacingBottom;
    private int spacingLeft;
    private int spanCount;

    public SpacingItemDecoration(int spacingLeft, int spacingBottom, int spanCount) {
        this.spacingBottom = spacingBottom;
        this.spacingLeft = spacingLeft;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.bottom = spacingBottom;

        // the first item of each row gets no left spacing
        if (parent.getChildAdapterPosition(view) % spanCount == 0) {
            outRect.left = 0;
        } else {
            outRect.left = spacingLeft;
        }
    }
}
