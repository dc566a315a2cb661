/*
 * Calls onSuccess on the UI thread with the task key, reward and message held by the
 * PostSuccessRunnable that queued it; it is skipped when no callback was given.
 */
package com.sina.sina973.bussiness.usrTask;

class NotifyListenerRunnable implements Runnable {
    final PostSuccessRunnable postSuccess;

    NotifyListenerRunnable(PostSuccessRunnable postSuccess) {
        this.postSuccess = postSuccess;
    }

    @Override
    public void run() {
        //回调
        if (postSuccess.responseHandler.callback != null) {
            postSuccess.responseHandler.callback.onSuccess(postSuccess.requestModel.getTask_key(), postSuccess.reward, postSuccess.message);
        }
    }
}
