/* Replacement for the Android-PullToRefresh library (com.handmark.pulltorefresh), which no registry serves: written from the app's callers, only the members they use. */
package com.handmark.pulltorefresh.library;

/** The texts a loading layout shows: one label per state, and a line under it. */
public interface ILoadingLayout {
    void setLastUpdatedLabel(CharSequence label);

    void setPullLabel(CharSequence pullLabel);

    void setRefreshingLabel(CharSequence refreshingLabel);

    void setReleaseLabel(CharSequence releaseLabel);
}
