/* Replacement for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which no registry serves: written from the app's callers, only the members they use. */
package com.scwang.smartrefresh.layout.constant;

/** How a header or footer moves with the content: Translate moves it with the content. */
public enum SpinnerStyle {
    Translate, FixedBehind, Scale
}
