package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;

import com.handmark.pulltorefresh.library.extras.dragsort.DragSortController;
import com.handmark.pulltorefresh.library.extras.dragsort.DragSortListView;

/**
 * Replacement for the app's PullToRefresh copy's drag-sort list holder (see PullToRefreshBase and
 * DragSortListView).
 */
public class PullToRefreshDragSortListView extends PullToRefreshBase<DragSortListView> {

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

    @Override
    public Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected boolean isReadyForPullStart() {
        return AdapterViews.atStart(mRefreshableView);
    }

    @Override
    protected boolean isReadyForPullEnd() {
        return AdapterViews.atEnd(mRefreshableView);
    }

    public void setAdapter(ListAdapter adapter) {
        mRefreshableView.setAdapter(adapter);
    }

    public DragSortController getDragSortController() {
        return mRefreshableView.getController();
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
