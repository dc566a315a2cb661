/* Replacement for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which no registry serves: written from the app's callers, only the members they use. */
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

/** Builds the header of every container that has none of its own. */
public interface DefaultRefreshHeaderCreator {
    RefreshHeader createRefreshHeader(Context context, RefreshLayout layout);
}
