/*
 * Holds the state of one request between the steps that run it. The config and model are fixed at
 * construction, the step list is filled through chained addTaskOrder calls, and the remaining
 * fields are plain slots. Some describe how the request is sent (key, URL, refresh flags, page);
 * others keep whatever a step last stored. No field is synchronized, and getTaskOrder hands out
 * the list itself, so every part that touches one instance shares the same state.
 */
package com.sina.engine.base.request.model;

import com.sina.engine.base.enums.TaskTypeEnum;
import com.sina.engine.base.net.config.RequestConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * One request as the request manager runs it: the model and config it was built from, the steps
 * to run in order (net, db, memory) and, after each step, what came back. A callback sees the
 * step in getReturnInfo() and whether more steps follow in isTaskRun().
 */
public class TaskModel {
    private final RequestConfig requestOptions;
    private final RequestModel requestModel;
    /**
     * Keeps insertion order and allows duplicates, so a step added twice appears twice in the
     * order.
     */
    private final List<TaskTypeEnum> taskOrder = new ArrayList<TaskTypeEnum>();

    private String mapKey;
    private String requestUrl;
    private boolean isRefresh;
    private boolean isAutoRefresh;
    private int page;
    private boolean netRequest;
    private String netRequestResult;

    /**
     * Each of these holds only the value set last, so a reader sees what the most recent setter
     * call stored and nothing earlier.
     */
    private String result;
    private String message;
    private Object returnModel;
    private ReturnInfo returnInfo;
    /**
     * False until setTaskRun(true) is called, so a new task reports no further steps.
     */
    private boolean taskRun;

    public TaskModel(RequestConfig config, RequestModel model) {
        // A null config is replaced by a default RequestConfig, so getRequestOptions never returns
        // null; the model is stored as given and may be null.
        this.requestOptions = config != null ? config : new RequestConfig();
        this.requestModel = model;
    }

    /**
     * Returns this so steps can be chained in one expression, each call appending after the ones
     * before it.
     */
    public TaskModel addTaskOrder(TaskTypeEnum type) {
        taskOrder.add(type);
        return this;
    }

    /**
     * Returns the live list rather than a copy, so adding to or clearing it changes the order this
     * task runs in.
     */
    public List<TaskTypeEnum> getTaskOrder() {
        return taskOrder;
    }

    public RequestConfig getRequestOptions() {
        return requestOptions;
    }

    public RequestModel getRequestModel() {
        return requestModel;
    }

    public String getMapKey() {
        return mapKey;
    }

    public void setMapKey(String mapKey) {
        this.mapKey = mapKey;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    public boolean getIsRefresh() {
        return isRefresh;
    }

    public void setIsRefresh(boolean isRefresh) {
        this.isRefresh = isRefresh;
    }

    public boolean getIsAuToRefresh() {
        return isAutoRefresh;
    }

    public void setIsAuToRefresh(boolean isAutoRefresh) {
        this.isAutoRefresh = isAutoRefresh;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public boolean isNetRequest() {
        return netRequest;
    }

    public void setNetRequest(boolean netRequest) {
        this.netRequest = netRequest;
    }

    public String getNetRequestResult() {
        return netRequestResult;
    }

    public void setNetRequestResult(String netRequestResult) {
        this.netRequestResult = netRequestResult;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Object getReturnModel() {
        return returnModel;
    }

    public void setReturnModel(Object returnModel) {
        this.returnModel = returnModel;
    }

    public ReturnInfo getReturnInfo() {
        return returnInfo;
    }

    public void setReturnInfo(ReturnInfo returnInfo) {
        this.returnInfo = returnInfo;
    }

    public boolean isTaskRun() {
        return taskRun;
    }

    public void setTaskRun(boolean taskRun) {
        this.taskRun = taskRun;
    }
}
