/* Replacement for the Android-PullToRefresh library (com.handmark.pulltorefresh), which no registry serves: written from the app's callers, only the members they use. */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.extras.dragsort.DragSortController;
import com.handmark.pulltorefresh.library.extras.dragsort.DragSortListView;

/** Pull-to-refresh around a DragSortListView, whose rows may be dragged to a new place. */
public class PullToRefreshDragSortListView extends PullToRefreshAdapterViewBase<DragSortListView> {

    public PullToRefreshDragSortListView(Context context) {
        super(context);
    }

    public PullToRefreshDragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected DragSortListView createRefreshableView(Context context, AttributeSet attrs) {
        DragSortListView listView = new DragSortListView(context, attrs);
        listView.setId(android.R.id.list);
        return listView;
    }

    public DragSortController getDragSortController() {
        return mRefreshableView.getDragSortController();
    }

    public void setDropListener(DragSortListView.DropListener listener) {
        mRefreshableView.setDropListener(listener);
    }

    public void setFloatAlpha(float alpha) {
        mRefreshableView.setFloatAlpha(alpha);
    }

    public void setDragSortEnable(boolean enabled) {
        mRefreshableView.setDragEnabled(enabled);
    }
}
