/*
 * Drives the feed's comment cycle. Each tick hides the fragment's state layout once items exist
 * and shows the next comment; onFinish starts the countdown again.
 */
package com.sina.sina973.fragment;

import com.sina.sina973.custom.view.StateLayout;
import com.sina.sina973.utils.CollectionUtils;

class RefreshCountdownTimer extends VideoStreamFragment.BaseCountdownTimer {
    final VideoStreamFragment fragment;

    RefreshCountdownTimer(VideoStreamFragment fragment, long millisInFuture, long countDownInterval) {
        // BaseCountdownTimer is an inner class of VideoStreamFragment, so its constructor needs an
        // enclosing instance, supplied as fragment.
        fragment.super(millisInFuture, countDownInterval);
        this.fragment = fragment;
    }

    @Override
    public void onFinish() {
        fragment.countdownTimer.start();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (!CollectionUtils.isCollectionEmpty(fragment.items) && fragment.stateLayout != null) {
            fragment.stateLayout.setState(StateLayout.HIDE_STATE);
        }
        fragment.showCurrentComment();
    }
}
