package com.sina.engine.base.net.callback;

import com.sina.engine.base.request.model.TaskModel;

/**
 * Receives a task after each of its steps (on the main thread unless the config says otherwise).
 * The request manager calls onTaskFinished; callers implement the one call under the name they
 * use, and each name below passes on to the next until one is implemented.
 */
public interface ResponseCallback {

    default void onTaskFinished(TaskModel taskModel) { onResponse(taskModel); }

    default void onResponse(TaskModel taskModel) { onTaskResult(taskModel); }

    default void onTaskResult(TaskModel taskModel) { onTaskComplete(taskModel); }

    default void onTaskComplete(TaskModel taskModel) { onResult(taskModel); }

    default void onResult(TaskModel taskModel) { onRequestFinished(taskModel); }

    default void onRequestFinished(TaskModel taskModel) { onRequestResult(taskModel); }

    default void onRequestResult(TaskModel taskModel) { onDataReceived(taskModel); }

    default void onDataReceived(TaskModel taskModel) { onRequestComplete(taskModel); }

    default void onRequestComplete(TaskModel taskModel) { onSuccess(taskModel); }

    default void onSuccess(TaskModel taskModel) { resultCallBack(taskModel); }

    /** Splits by result: "200" is a success. */
    default void resultCallBack(TaskModel taskModel) {
        if ("200".equals(taskModel.getResult())) {
            onTaskSuccess(taskModel);
        } else {
            onTaskFailure(taskModel);
        }
    }

    default void onTaskSuccess(TaskModel taskModel) { }

    default void onTaskFailure(TaskModel taskModel) { }
}
