/*
 * Handles the per-device limit result on the UI thread. The caller always gets onFailure with the
 * message, and a toast with the same text may follow.
 */
package com.sina.sina973.bussiness.usrTask;

import com.android.overlay.RunningEnvironment;
import com.sina.sina973.requestmodel.DoTaskRequestModel;
import ui.toast.ToastManager;

class ShowLimitAlertRunnable implements Runnable {
   final DoTaskResponseHandler responseHandler;
    final DoTaskRequestModel requestModel;
    final String message;

    ShowLimitAlertRunnable(DoTaskResponseHandler responseHandler, DoTaskRequestModel requestModel, String message) {
        this.responseHandler = responseHandler;
        this.requestModel = requestModel;
        this.message = message;
    }
    @Override
    public void run() {
        if (responseHandler.callback != null) {
            responseHandler.callback.onFailure(requestModel.getTask_key(), message);
        }
        // The toast needs the request's displayLimitAlert flag and a zero alertShownCount. Showing
        // it raises the count to 1, so later limit results skip the toast while the count stays
        // nonzero; for example, two limited requests in a row toast once.
        if (requestModel.isDisplayLimitAlert() && responseHandler.manager.alertShownCount == 0) {
            responseHandler.manager.alertShownCount++;
            ToastManager.getInstance(RunningEnvironment.getInstance().getApplicationContext()).showMessage(RunningEnvironment.getInstance().getApplicationContext(), message);
        }
    }
}
