/* Replacement for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which no registry serves: written from the app's callers, only the members they use. */
package com.scwang.smartrefresh.layout.api;

/** The view above the content that is pulled down to refresh. */
public interface RefreshHeader extends RefreshInternal {
}
