/* Replacement for Android-PullToRefresh (com.handmark.pulltorefresh.library), which no registry serves: written from the app's callers, only the members they use. */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;

import com.handmark.pulltorefresh.library.extras.dragsort.DragSortController;
import com.handmark.pulltorefresh.library.extras.dragsort.DragSortListView;

/** A refreshable DragSortListView (rows reordered by dragging their handle). */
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
        return mRefreshableView.getController();
    }

    public void setAdapter(ListAdapter adapter) {
        mRefreshableView.setAdapter(adapter);
    }

    public void setDragSortEnable(boolean enabled) {
        mRefreshableView.setDragEnabled(enabled);
    }

    public void setDropListener(DragSortListView.DropListener listener) {
        mRefreshableView.setDropListener(listener);
    }

    public void setFloatAlpha(float alpha) {
        mRefreshableView.setFloatAlpha(alpha);
    }
}
