package com.handmark.pulltorefresh.library;

import android.view.View;
import android.widget.AbsListView;

/**
 * Where an adapter view stands (see PullToRefreshBase): at its first row's top, or showing its
 * last row's bottom. An empty view counts as both.
 */
final class AdapterViews {

    static boolean atStart(AbsListView view) {
        if (view.getCount() == 0 || view.getChildCount() == 0) {
            return true;
        }
        View first = view.getChildAt(0);
        return view.getFirstVisiblePosition() == 0 && first.getTop() >= view.getPaddingTop();
    }

    static boolean atEnd(AbsListView view) {
        if (view.getCount() == 0 || view.getChildCount() == 0) {
            return true;
        }
        View last = view.getChildAt(view.getChildCount() - 1);
        return view.getLastVisiblePosition() == view.getCount() - 1
                && last.getBottom() <= view.getHeight() - view.getPaddingBottom();
    }
}
