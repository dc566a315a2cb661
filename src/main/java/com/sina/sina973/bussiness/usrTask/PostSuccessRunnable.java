/*
 * Carries a successful do-task result onto the manager's task thread. There processTask updates
 * local progress, shows any reward toast and saves the state, and only then is
 * NotifyListenerRunnable queued on the UI thread.
 */
package com.sina.sina973.bussiness.usrTask;

import com.android.overlay.RunningEnvironment;
import com.sina.sina973.requestmodel.DoTaskRequestModel;

class PostSuccessRunnable implements Runnable {
    final DoTaskResponseHandler responseHandler;
    final DoTaskRequestModel requestModel;
    final long reward;
    final String message;

    PostSuccessRunnable(DoTaskResponseHandler responseHandler, DoTaskRequestModel requestModel, long reward, String message) {
        this.responseHandler = responseHandler;
        this.requestModel = requestModel;
        this.reward = reward;
        this.message = message;
    }
    @Override
    public void run() {
        responseHandler.manager.processTask(requestModel, reward);
        RunningEnvironment.getInstance().runOnUiThread(new NotifyListenerRunnable(this));

    }
}
