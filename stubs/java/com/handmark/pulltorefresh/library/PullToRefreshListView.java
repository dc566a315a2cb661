package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Replacement for Android-PullToRefresh's list (see PullToRefreshBase), with the app's empty-space
 * footer: a view added under the rows whose height the caller sets.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {
    private View emptySpace;

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshListView(Context context, Mode mode) {
        super(context, mode);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context, attrs);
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

    public void addEmptySpace(View view) {
        emptySpace = view;
        mRefreshableView.addFooterView(view, null, false);
    }

    public void setEmptySpaceSize(int height) {
        if (emptySpace != null) {
            emptySpace.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
        }
    }

    public void removeEmptySpace() {
        if (emptySpace != null) {
            mRefreshableView.removeFooterView(emptySpace);
            emptySpace = null;
        }
    }
}
