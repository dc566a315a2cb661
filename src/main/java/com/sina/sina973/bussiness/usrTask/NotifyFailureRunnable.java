/*
 * Delivers a failed do-task result to the caller's DoTaskCallback on the UI thread, with the
 * request's task key and the server message, which may be null.
 */
package com.sina.sina973.bussiness.usrTask;

import com.sina.sina973.requestmodel.DoTaskRequestModel;

class NotifyFailureRunnable  implements Runnable{
    final DoTaskResponseHandler responseHandler;
    final DoTaskRequestModel requestModel;
    final  String message;

    NotifyFailureRunnable(DoTaskResponseHandler responseHandler, DoTaskRequestModel requestModel, String message) {
        this.responseHandler = responseHandler;
        this.requestModel = requestModel;
        this.message = message;
    }
    @Override
    public void run() {
        // A null callback means the caller asked for no result.
        if (responseHandler.callback != null) {
            responseHandler.callback.onFailure(requestModel.getTask_key(), message);
        }
    }
}
