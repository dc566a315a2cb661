package com.sina.engine.base.net.callback;

import com.sina.engine.base.request.model.TaskModel;

/**
 * The caller's local store for a task, called on the request manager's thread: a db step reads
 * through readCache (which sets the task's return model), a successful network step is written
 * through writeCache, a failed one is reported to onRequestFailed. Callers implement each call
 * under the name they use; each name passes on to the next until one is implemented.
 */
public abstract class RequestCallback {

    public void readCache(TaskModel taskModel) { loadCache(taskModel); }

    public void loadCache(TaskModel taskModel) { loadFromCache(taskModel); }

    public void loadFromCache(TaskModel taskModel) { readFromCache(taskModel); }

    public void readFromCache(TaskModel taskModel) { onLoadCache(taskModel); }

    public void onLoadCache(TaskModel taskModel) { onCacheLoad(taskModel); }

    public void onCacheLoad(TaskModel taskModel) { onLocalData(taskModel); }

    public void onLocalData(TaskModel taskModel) { onPreRequest(taskModel); }

    public void onPreRequest(TaskModel taskModel) { onBackground(taskModel); }

    public void onBackground(TaskModel taskModel) { handleTask(taskModel); }

    public void handleTask(TaskModel taskModel) { onStart(taskModel); }

    public void onStart(TaskModel taskModel) { }

    public void writeCache(TaskModel taskModel) { saveCache(taskModel); }

    public void saveCache(TaskModel taskModel) { saveToCache(taskModel); }

    public void saveToCache(TaskModel taskModel) { onSaveCache(taskModel); }

    public void onSaveCache(TaskModel taskModel) { onDataLoaded(taskModel); }

    public void onDataLoaded(TaskModel taskModel) { onNetData(taskModel); }

    public void onNetData(TaskModel taskModel) { onPostRequest(taskModel); }

    public void onPostRequest(TaskModel taskModel) { onFinish(taskModel); }

    public void onFinish(TaskModel taskModel) { handleReturnData(taskModel); }

    public void handleReturnData(TaskModel taskModel) { onRequestSucceed(taskModel); }

    public void onRequestSucceed(TaskModel taskModel) { onResult(taskModel); }

    public void onResult(TaskModel taskModel) { }

    public void onRequestFailed(TaskModel taskModel) { }
}
