package com.handmark.pulltorefresh.library;

/**
 * Replacement for Android-PullToRefresh's label setter (see PullToRefreshBase).
 */
public interface ILoadingLayout {
    void setLastUpdatedLabel(CharSequence label);

    void setPullLabel(CharSequence label);

    void setReleaseLabel(CharSequence label);

    void setRefreshingLabel(CharSequence label);
}
