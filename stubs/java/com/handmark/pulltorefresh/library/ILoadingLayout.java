/* Replacement for Android-PullToRefresh (com.handmark.pulltorefresh.library), which no registry serves: written from the app's callers, only the members they use. */
package com.handmark.pulltorefresh.library;

/** The labels of the pull header and footer. */
public interface ILoadingLayout {
    void setLastUpdatedLabel(CharSequence label);

    void setPullLabel(CharSequence label);

    void setRefreshingLabel(CharSequence label);

    void setReleaseLabel(CharSequence label);
}
