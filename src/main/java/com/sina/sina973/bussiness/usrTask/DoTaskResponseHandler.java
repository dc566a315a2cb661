/*
 * Routes the server's answer to a do-task request into one of three follow-up runnables, chosen by
 * the result string. A "200" result goes to the manager's task thread as PostSuccessRunnable, so
 * local progress is updated before the caller hears of it. A "1103" result and every other result
 * go straight to the UI thread, as ShowLimitAlertRunnable and NotifyFailureRunnable.
 */
package com.sina.sina973.bussiness.usrTask;

import android.text.TextUtils;

import com.android.overlay.RunningEnvironment;
import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.requestmodel.DoTaskRequestModel;
import com.sina.sina973.returnmodel.DoTaskReturnModel;

class DoTaskResponseHandler implements ResponseCallback {

    final UsrTaskManager manager;
    final UsrTaskManager.DoTaskCallback callback;

    DoTaskResponseHandler(UsrTaskManager manager, UsrTaskManager.DoTaskCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    /**
     * The request model is cast back from the task, so it must be the DoTaskRequestModel built by
     * sendDoTaskRequest; its task key reaches every callback.
     */
    @Override
    public void onTaskResult(TaskModel taskModel) {
        DoTaskRequestModel doTaskRequestModel= (DoTaskRequestModel) taskModel.getRequestModel();
        if ("200".equalsIgnoreCase(taskModel.getResult())) {

            //执行完成后，直接更新数据到本地数据列表
            long reward = 0;
            //获取具体的金额
            if (taskModel.getReturnModel() != null) {
                // The reward stays 0 when the answer has no return model, and a zero reward later
                // suppresses the reward toast.
                reward = ((DoTaskReturnModel) taskModel.getReturnModel()).getAmount();
            }
            //获取系统信息
            String msg = taskModel.getMessage();

            //回调
            if (manager.handler != null) {
                // If the manager's handler is null nothing is posted, so neither the local update
                // nor onSuccess happens.
                manager.handler.post(new PostSuccessRunnable(this,doTaskRequestModel,reward,msg));
            }
        } else if ("1103".equalsIgnoreCase(taskModel.getResult())) {

            //特殊标记1103，表示该任务在该设备上可执行次数已满。此时显示message给用户
            String msg = taskModel.getMessage();

            if (TextUtils.isEmpty(msg)) {
                msg = "该任务在该设备的可执行次数已满，无法获得M币,\n明天再来吧";
            }

            RunningEnvironment.getInstance().runOnUiThread(new ShowLimitAlertRunnable(this,doTaskRequestModel,msg));
            return;
        } else {

            final String msg = taskModel.getMessage();
            RunningEnvironment.getInstance().runOnUiThread(new NotifyFailureRunnable(this,doTaskRequestModel,msg));
        }
    }
}
