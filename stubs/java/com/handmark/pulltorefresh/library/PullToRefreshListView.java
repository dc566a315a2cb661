/* Replacement for Android-PullToRefresh (com.handmark.pulltorefresh.library), which no registry serves: written from the app's callers, only the members they use. */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/** A refreshable ListView; it can also hold a spacer row at its top (addEmptySpace). */
public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {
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

    public PullToRefreshListView(Context context, Mode mode, AnimationStyle style) {
        super(context, mode, style);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context, attrs);
        listView.setId(android.R.id.list);
        return listView;
    }

    public void setAdapter(ListAdapter adapter) {
        mRefreshableView.setAdapter(adapter);
    }

    /** Puts a spacer row above the list's rows. */
    public void addEmptySpace(View view) {
        emptySpace = view;
        mRefreshableView.addHeaderView(view, null, false);
    }

    public void removeEmptySpace() {
        if (emptySpace != null) {
            mRefreshableView.removeHeaderView(emptySpace);
            emptySpace = null;
        }
    }

    public void setEmptySpaceSize(int height) {
        if (emptySpace != null) {
            ViewGroup.LayoutParams params = emptySpace.getLayoutParams();
            if (params == null) {
                params = new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, height);
            }
            params.height = height;
            emptySpace.setLayoutParams(params);
        }
    }
}
