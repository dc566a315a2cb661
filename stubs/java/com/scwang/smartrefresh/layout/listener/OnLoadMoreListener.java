/* Replacement for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which no registry serves: written from the app's callers, only the members they use. */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/** Called when the footer is released past its height. */
public interface OnLoadMoreListener {
    void onLoadMore(RefreshLayout refreshLayout);
}
