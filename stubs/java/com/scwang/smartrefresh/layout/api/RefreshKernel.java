/* Replacement for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which no registry serves: written from the app's callers, only the members they use. */
package com.scwang.smartrefresh.layout.api;

/** Handed to a header or footer on first layout: the container it lives in. */
public interface RefreshKernel {
    RefreshLayout getRefreshLayout();
}
