/*
 * Spaces out the items of a RecyclerView laid out by a StaggeredGridLayoutManager. Items in the
 * first column get no left gap and every other column gets horizontalSpacing on its left, so
 * horizontal gaps appear only between columns. Every item gets verticalSpacing below it, and the
 * first spanCount adapter positions also get it above.
 */
package ui.decor;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 *          <ul>
 *           RecyclerView关于item之间距离设置的类
 *          </ul>
 */

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int verticalSpacing;
    private int horizontalSpacing;
    private int spanCount;

    public SpaceItemDecoration(int horizontalSpacing, int verticalSpacing, int spanCount) {
        this.verticalSpacing = verticalSpacing;
        this.horizontalSpacing = horizontalSpacing;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // The cast throws ClassCastException unless the layout manager is a
        // StaggeredGridLayoutManager.
        StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();

        // With spanCount 3, span indexes 0, 1 and 2 get left gaps of 0, horizontalSpacing and
        // horizontalSpacing.
        if (lp.getSpanIndex() % spanCount == 0) {
            outRect.left = 0;
        } else {
            outRect.left = horizontalSpacing;
        }

        // Only results below spanCount also get a top gap. Every item gets a bottom gap.
        if (parent.getChildAdapterPosition(view) < spanCount) {
            outRect.top = verticalSpacing;
        }
        outRect.bottom = verticalSpacing;

    }
}
