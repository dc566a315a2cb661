/* Replacement for the Android-PullToRefresh library (com.handmark.pulltorefresh), which no registry serves: written from the app's callers, only the members they use. */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.extras.autoload.AbstractAutoLoadFooter;
import com.handmark.pulltorefresh.library.extras.autoload.AutoLoadFooter;

/**
 * Pull-to-refresh around a ListView. The list ends with the app's AutoLoadFooter: shown ("load
 * more") while setHideFooterView(false) says more pages follow, it loads the next page, as a pull up
 * would, when tapped or when a scroll comes to rest on it.
 */
public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {
    // Set while the base constructor builds the list, so these fields take no initialisers.
    private AbstractAutoLoadFooter mLoadMoreFooter;
    private View mEmptySpace;

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The list to wrap; subclasses hand in their own kind. */
    protected ListView newListView(Context context, AttributeSet attrs) {
        return new ListView(context, attrs);
    }

    @Override
    protected final ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = newListView(context, attrs);
        listView.setId(android.R.id.list);
        mLoadMoreFooter = new AutoLoadFooter(context);
        mLoadMoreFooter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMore();
            }
        });
        // A holder takes no room while the footer inside it is gone.
        FrameLayout holder = new FrameLayout(context);
        holder.addView(mLoadMoreFooter, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        listView.addFooterView(holder, null, false);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
                    loadMore();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        return listView;
    }

    private void loadMore() {
        if (mLoadMoreFooter.getStatus() == AbstractAutoLoadFooter.MORE && !isRefreshing()) {
            mLoadMoreFooter.setStatus(AbstractAutoLoadFooter.LOADING);
            mLoadMoreFooter.setRequestingData(true);
            refresh(Mode.PULL_FROM_END, false);
        }
    }

    /** Hides the "load more" footer (no more pages), or shows it where the mode lets pages load. */
    public void setHideFooterView(boolean hide) {
        mLoadMoreFooter.setStatus(hide || !getMode().permitsPullFromEnd()
                ? AbstractAutoLoadFooter.HIDE : AbstractAutoLoadFooter.MORE);
    }

    @Override
    public void onRefreshComplete() {
        super.onRefreshComplete();
        if (mLoadMoreFooter.isRequestingData()) {
            mLoadMoreFooter.setRequestingData(false);
            if (mLoadMoreFooter.getStatus() == AbstractAutoLoadFooter.LOADING) {
                mLoadMoreFooter.setStatus(AbstractAutoLoadFooter.MORE);
            }
        }
    }

    /** Puts a blank view at the top of the list, above the rows (room under a floating bar). */
    public void addEmptySpace(View space) {
        mEmptySpace = space;
        mRefreshableView.addHeaderView(space, null, false);
    }

    public void removeEmptySpace() {
        if (mEmptySpace != null) {
            mRefreshableView.removeHeaderView(mEmptySpace);
            mEmptySpace = null;
        }
    }

    /** The height of the blank space; the header pulls out below it. */
    public void setEmptySpaceSize(int size) {
        setHeaderTop(size);
    }
}
