package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.extras.PinnedSectionListView;

/**
 * Replacement for Android-PullToRefresh's pinned-section list holder (see PullToRefreshBase).
 */
public class PullToRefreshPinnedSectionListView extends PullToRefreshBase<PinnedSectionListView> {

    public PullToRefreshPinnedSectionListView(Context context) {
        super(context);
    }

    public PullToRefreshPinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected PinnedSectionListView createRefreshableView(Context context, AttributeSet attrs) {
        PinnedSectionListView listView = new PinnedSectionListView(context, attrs);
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
}
