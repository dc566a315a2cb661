/* Replacement for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which no registry serves: written from the app's callers, only the members they use. */
package com.scwang.smartrefresh.layout.api;

/** The view below the content that is pulled up to load more. */
public interface RefreshFooter extends RefreshInternal {
    /** Returns true when the footer shows the no-more-data state. */
    boolean setNoMoreData(boolean noMoreData);
}
