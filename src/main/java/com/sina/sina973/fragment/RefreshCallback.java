/*
 * After a comment send finishes, it posts a new RefreshEvent of the given EvaluateFragment on the
 * default EventBus whether or not the send succeeded. It closes that fragment with its animation
 * only on success, and onSuccess does nothing.
 */
package com.sina.sina973.fragment;

import com.sina.sina973.request.process.CommentHelper;

import org.greenrobot.eventbus.EventBus;

    class RefreshCallback implements CommentHelper.CommentSendCallback {
        final EvaluateFragment fragment;

        RefreshCallback(EvaluateFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onResult(boolean isSuccess) {
            EventBus.getDefault().post(fragment.new RefreshEvent());
            if (isSuccess)
                fragment.closeWithAnimation();
        }

        @Override
        public void onSuccess(String tip, int credit) {
        }
    }
