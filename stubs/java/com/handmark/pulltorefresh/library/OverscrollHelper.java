package com.handmark.pulltorefresh.library;

import android.view.View;

/**
 * Replacement for Android-PullToRefresh's overscroll helper (see PullToRefreshBase): the
 * replacement draws no overscroll bounce, so an overscroll changes nothing.
 */
public final class OverscrollHelper {

    public static void overScrollBy(PullToRefreshBase<? extends View> view, int deltaX, int scrollX,
                                    int deltaY, int scrollY, int scrollRange, int fuzzyThreshold,
                                    float scaleFactor, boolean isTouchEvent) {
    }
}
