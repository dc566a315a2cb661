/*
 * Writes a "last updated" label onto a pull-to-refresh loading layout. A pull from the start shows
 * the time last stored by refreshUpdateTime, formatted once per gesture until the state returns to
 * RESET. A pull from the end clears the label.
 */
package com.sina.sina973.custom.view;

import android.view.View;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sina.sina973.utils.DateUtils;

public class PullUpdateTimeListener<V extends View> implements PullToRefreshBase.OnPullEventListener<V> {
    private ILoadingLayout loadingLayout;
    /**
     * Stops the label from being reformatted on every pull event of the same gesture; cleared on
     * RESET.
     */
    private boolean labelShown;
    /**
     * Milliseconds since the epoch. It stays 0 until refreshUpdateTime is first called, and that 0
     * is formatted like any other time.
     */
    private long lastUpdateTime;

    public PullUpdateTimeListener(ILoadingLayout loadingLayout) {
        this.loadingLayout = loadingLayout;
    }

    public void refreshUpdateTime() {
        // Records the current time, which the next pull from the start displays.
        lastUpdateTime = System.currentTimeMillis();
    }

    @Override
    public void onPullEvent(PullToRefreshBase<V> pullToRefreshBase, PullToRefreshBase.State state,
                            PullToRefreshBase.Mode direction) {
        if (loadingLayout == null) {
            return;
        }
        switch (direction) {
            case PULL_FROM_START:
                if (!labelShown) {
                    String label = DateUtils.formatFeedTime(lastUpdateTime);
                    loadingLayout.setLastUpdatedLabel("最后更新时间:" + label);
                    labelShown = true;
                }
                // RESET clears the flag so the next gesture formats the time again.
                switch (state) {
                    case RESET:
                        labelShown = false;
                        break;
                }
                break;
            case PULL_FROM_END:
                loadingLayout.setLastUpdatedLabel("");
                break;
        }
    }
}
