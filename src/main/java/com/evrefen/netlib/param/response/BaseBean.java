/*
 * Serializable carrier for the state a request needs along its way, from where it is sent and what
 * shape it should parse into, to the raw response text. Every accessor just reads or writes its
 * field with no checks, so nulls pass through unchanged; only the two boolean flags have defaults,
 * both false.
 */
package com.evrefen.netlib.param.response;

import com.evrefen.netlib.param.enums.ReturnDataClassTypeEnum;

import io.reactivex.Observable;

import java.io.Serializable;

/**
 * 存储在请求过程中的一些必要参数
 */

public class BaseBean implements Serializable {
    /* 请求框架中特有的字段。。。。。。。 */
    private Observable observable;
    /**
     * Base address of the request, kept separately from requestPath.
     */
    private String baseUrl;
    /**
     * Key identifying the request; stored as given, with no uniqueness check here.
     */
    private String mapKey;
    private String requestPath;
    /**
     * Unlike RequestConfig's setter, nothing here replaces a null value with object.
     */
    private ReturnDataClassTypeEnum returnDataClassTypeEnum;
    private Class<? extends Object> returnModelClass;
    private boolean isCanManyRequest = false; // 请求是否可以无限制
    private boolean isTimeOut = false; // 是否申请超时


    public String getBaseUrl() {
        return baseUrl;
    }

    public String getMapKey() {
        return mapKey;
    }

    public Observable getObservable() {
        return observable;
    }

    public String getRequestPath() {
        return requestPath;
    }

    /**
     * Raw response text set by setResponse; null until then.
     */
    public String getResponse() {
        return response;
    }

    public ReturnDataClassTypeEnum getReturnDataClassTypeEnum() {
        return returnDataClassTypeEnum;
    }

    public Class<? extends Object> getReturnModelClass() {
        return returnModelClass;
    }

    public boolean isCanManyRequest() {
        return isCanManyRequest;
    }

    public boolean isTimeOut() {
        return isTimeOut;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void setCanManyRequest(boolean canManyRequest) {
        isCanManyRequest = canManyRequest;
    }

    public void setMapKey(String mapKey) {
        this.mapKey = mapKey;
    }

    public void setObservable(Observable observable) {
        this.observable = observable;
    }

    public void setRequestPath(String requestPath) {
        this.requestPath = requestPath;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public void setReturnDataClassTypeEnum(ReturnDataClassTypeEnum returnDataClassTypeEnum) {
        this.returnDataClassTypeEnum = returnDataClassTypeEnum;
    }

    public void setReturnModelClass(Class<? extends Object> returnModelClass) {
        this.returnModelClass = returnModelClass;
    }

    public void setTimeOut(boolean timeOut) {
        isTimeOut = timeOut;
    }

    /* 返回结果 */
    private String response;

}
