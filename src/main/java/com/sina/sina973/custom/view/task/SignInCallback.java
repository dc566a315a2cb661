/*
 * Handles the result of a sign-in request started from one day tile: on success it marks the panel
 * as signed today and turns that tile to DONE, while a failure changes nothing.
 */
package com.sina.sina973.custom.view.task;

import com.sina.sina973.bussiness.usrTask.UsrTaskManager;

class SignInCallback implements UsrTaskManager.DoTaskCallback {

    final TaskStateView stateView;

    final TaskView dayView;

    SignInCallback(TaskStateView stateView, TaskView dayView) {
        this.stateView = stateView;
        this.dayView = dayView;
    }

    @Override
    public void onSuccess(String completedKey, long amount, String msg) {
        stateView.signedToday = true;
        dayView.setState(TaskView.State.DONE);
    }

    @Override
    public void onFailure(String failedKey, String msg) {

    }

}
