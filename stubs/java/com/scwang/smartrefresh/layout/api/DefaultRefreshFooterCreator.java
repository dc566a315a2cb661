/* Replacement for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which no registry serves: written from the app's callers, only the members they use. */
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

/** Builds the footer of every container that has none of its own. */
public interface DefaultRefreshFooterCreator {
    RefreshFooter createRefreshFooter(Context context, RefreshLayout layout);
}
