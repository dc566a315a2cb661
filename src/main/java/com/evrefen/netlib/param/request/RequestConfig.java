package com.evrefen.netlib.param.request;

import com.evrefen.netlib.NetConfig;
import com.evrefen.netlib.core.RawRequestClient;
import com.evrefen.netlib.core.RequestInterceptor;
import com.evrefen.netlib.core.ResponseProcessor;
import com.evrefen.netlib.converter.Converter;
import com.evrefen.netlib.param.enums.ReturnDataClassTypeEnum;

import io.reactivex.Observable;

import java.util.LinkedHashMap;

/**
 * 请求事务参数封装类
 * query：请求路径上带上的参数
 * body: 请求体提中提交参数
 */
public class RequestConfig {

    /* 请求事务处理框架 */
    private RawRequestClient client;
    /* 请求信息签名校验 */
    private RequestInterceptor interceptor;
    /* 数据转换：反序列化、序列化 */
    private ResponseProcessor responseProcessor;

    private Converter listener;

    /*   网络请求参数    */
    private int timeout = 0;
    /* 请求Query参数 */
    private LinkedHashMap<String, Object> queryParams;
    /* 请求Body参数 */
    private LinkedHashMap<String, Object> bodyParams;
    private String baseUrl;
    /* 条目数量 */
    private int offset = 0;
    /* 翻页号码 */
    private int pageNumber = 1;
    /* 请求路径 */
    private String requestPath;
    /* 允许无限制请求 */
    private boolean canManyRequest = false;
    /* 请求重试次数 */
    private int retryCount = 0;
    /* 显示正在加载框 */
    private boolean showLoading = false;
    /* 设置缓存 */
    private int cacheTime;
    /* 缓存启用 */
    private boolean cacheEnabled = false;
    private String tag = "";
    private ReturnDataClassTypeEnum returnDataClassTypeEnum;
    /* 数据实体 */
    private Class<? extends Object> returnModelClass;
    /* 请求唯一标识 */
    private String mapKey;

    /*  请求框架中特有的字段。。。。。。。 */
    private Observable observable;
    /**
     * @param queryParams the queryParams to set
     */
    public RequestConfig setQueryParams(LinkedHashMap<String, Object> queryParams) {
        this.queryParams = queryParams;
        return this;
    }

    /**
     * @param mapKey the mapKey to set
     */
    public RequestConfig setMapKey(String mapKey) {
        this.mapKey = mapKey;
        return this;
    }

    /**
     * @param requestPath the requestPath to set
     */
    public RequestConfig setRequestPath(String requestPath) {
        this.requestPath = requestPath;
        return this;
    }

    /**
     * @param returnDataClassTypeEnum the returnDataClassTypeEnum to set
     */
    public RequestConfig setReturnDataClassTypeEnum(ReturnDataClassTypeEnum returnDataClassTypeEnum) {
        this.returnDataClassTypeEnum = returnDataClassTypeEnum;
        if (returnDataClassTypeEnum == null) {
            this.returnDataClassTypeEnum = ReturnDataClassTypeEnum.object;
        }
        return this;
    }

    /**
     * @param returnModelClass the returnModelClass to set
     */
    public RequestConfig setReturnModelClass(Class<? extends Object> returnModelClass) {
        this.returnModelClass = returnModelClass;
        return this;
    }

    /**
     * @param bodyParams the bodyParams to set
     */
    public RequestConfig setBodyParams(LinkedHashMap<String, Object> bodyParams) {
        this.bodyParams = bodyParams;
        return this;
    }

    /**
     * @return the mapKey
     */
    public String getMapKey() {
        return mapKey;
    }

    /**
     * @return the cacheTime
     */
    public int getCacheTime() {
        return cacheTime;
    }

    /**
     * @return the baseUrl
     */
    public String getBaseUrl() {
        return baseUrl;
    }

    /**
     * @return the interceptor
     */
    public RequestInterceptor getInterceptor() {
        if (interceptor==null){
            interceptor = NetConfig.getSignProcessor();
        }
        return interceptor;
    }

    /**
     * @return the offset
     */
    public int getOffset() {
        return offset;
    }

    /**
     * @return tag
     */
    public String getTag() {
        return tag;
    }

    /**
     * @return the client
     */
    public RawRequestClient getClient() {
        if (client == null) {
            this.client = NetConfig.getRetrofitTransport();
        }
        return client;
    }

    /**
     * @return the pageNumber
     */
    public int getPageNumber() {
        return pageNumber;
    }

    /**
     * @return the observable
     */
    public Observable getObservable() {
        return observable;
    }

    /**
     * 获取重试次数
     */
    public int getRetryCount() {
        return retryCount;
    }

    /**
     * 获取 Parameters 对象。
     *
     * @return  返回请求参数集
     */
    public RequestParams getParams() {
        return params;
    }

    /**
     * @return the responseProcessor
     */
    public ResponseProcessor getResponseProcessor() {
        if (responseProcessor == null) {
            this.responseProcessor = NetConfig.getJsonParser();
        }
        return responseProcessor;
    }

    /**
     * @return the timeout
     */
    public int getTimeout() {
        return timeout;
    }

    /**
     * @return the queryParams
     */
    public LinkedHashMap<String, Object> getQueryParams() {
        return queryParams;
    }

    /**
     * @return the requestPath
     */
    public String getRequestPath() {
        return requestPath;
    }

    /**
     * @return the returnDataClassTypeEnum
     */
    public ReturnDataClassTypeEnum getReturnDataClassTypeEnum() {
        return returnDataClassTypeEnum;
    }

    /**
     * @return the returnModelClass
     */
    public Class<? extends Object> getReturnModelClass() {
        return returnModelClass;
    }

    /**
     * @return the bodyParams
     */
    public LinkedHashMap<String, Object> getBodyParams() {
        return bodyParams;
    }

    /**
     * @return the listener
     */
    public Converter getListener() {
        return listener;
    }

    /**
     * @return the canManyRequest
     */
    public boolean isCanManyRequest() {
        return canManyRequest;
    }

    /**
     * @return the showLoading
     */
    public boolean isShowLoading() {
        return showLoading;
    }

    /**
     * @return the cacheEnabled
     */
    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    /**
     * @param tag
     *            设置tag
     */
    public RequestConfig setTag(String tag) {
        this.tag = tag;
        return this;
    }
    /**
     * 设置请求参数集。
     *
     * @param params 请求参数集
     */
    public RequestConfig setParams(RequestParams params) {
        this.params = params;
        return this;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    /*  请求框架中特有的字段。。。。。。。 */
    /* 请求参数是Json、xml形式的请求封装 */
    private RequestParams params;



}
