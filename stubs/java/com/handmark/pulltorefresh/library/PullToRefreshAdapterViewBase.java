/* Replacement for the Android-PullToRefresh library (com.handmark.pulltorefresh), which no registry serves: written from the app's callers, only the members they use. */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListAdapter;

/** Pull-to-refresh around a list or grid: it may be pulled when its first or last row shows whole. */
public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T> {

    public PullToRefreshAdapterViewBase(Context context) {
        super(context);
    }

    public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(ListAdapter adapter) {
        mRefreshableView.setAdapter(adapter);
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected boolean isReadyForPullStart() {
        Adapter adapter = mRefreshableView.getAdapter();
        if (adapter == null || adapter.isEmpty() || mRefreshableView.getChildCount() == 0) {
            return true;
        }
        View first = mRefreshableView.getChildAt(0);
        return mRefreshableView.getFirstVisiblePosition() == 0 && first.getTop() >= mRefreshableView.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        Adapter adapter = mRefreshableView.getAdapter();
        if (adapter == null || adapter.isEmpty() || mRefreshableView.getChildCount() == 0) {
            return true;
        }
        View last = mRefreshableView.getChildAt(mRefreshableView.getChildCount() - 1);
        return mRefreshableView.getLastVisiblePosition() == mRefreshableView.getCount() - 1
                && last.getBottom() <= mRefreshableView.getHeight() - mRefreshableView.getPaddingBottom();
    }
}
