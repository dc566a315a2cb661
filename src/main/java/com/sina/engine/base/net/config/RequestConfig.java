package com.sina.engine.base.net.config;

import com.sina.engine.base.enums.HttpMethodEnum;
import com.sina.engine.base.enums.HttpTypeEnum;
import com.sina.engine.base.enums.ReturnDataClassTypeEnum;
import com.sina.engine.base.net.callback.ResponseCallback;

/**
 * How one request is sent and its answer read. Callers name the same setting in several ways;
 * each name below is a one-liner onto the field it sets. The settings without a getter are kept
 * for the callers that set them; the request manager does not act on them.
 */
public class RequestConfig {
    private HttpTypeEnum httpType = HttpTypeEnum.get;
    private HttpMethodEnum httpMethod = HttpMethodEnum.HTTP;
    private ReturnDataClassTypeEnum returnDataClassType = ReturnDataClassTypeEnum.object;
    private Class<?> returnModelClass;
    /** Base URL used instead of the request model's. */
    private String baseUrl;
    /** Whether the parsed network result is kept in the memory cache under the task's map key. */
    private boolean cacheEnabled = true;
    /**
     * Seconds the memory cache keeps the result; 0 or less keeps it until the process ends, or,
     * for a read with parameters, until a user's write succeeds.
     */
    private long cacheExpireSeconds;
    private boolean cacheOnly;
    private boolean cacheFirst;
    private boolean forceRefresh;
    /** Seconds; 0 lets the fetcher use its own default. */
    private long timeout;
    private boolean timedOut;
    /** One more attempt when the network gives no answer. */
    private boolean retry;
    /** Whether the "data" of the answer is parsed into the return model class. */
    private boolean parse = true;
    /** Runs the task on the request manager's threads; false runs it on the calling thread. */
    private boolean async = true;
    /**
     * Whether the request's work is the main thread's. Callers that set it false (or set
     * run-in-background) still touch views in their callbacks, so answers reach every callback
     * on the main thread either way.
     */
    private boolean runOnMainThread = true;
    private boolean needsCallback = true;
    /** Sees every network answer before the caller's callback (ban and token checks). */
    private ResponseCallback resultHandler;
    private boolean encrypt;
    private boolean sign;
    private boolean needLogin;
    private boolean showLoading;
    private boolean showError = true;
    private boolean autoRefresh;
    private boolean paging;
    private int maxCount;
    private boolean canManyRequest = true;
    private boolean sleepEnabled;
    private boolean successOnSave;
    private boolean addGuidHeader;

    public HttpTypeEnum getHttpType() { return httpType; }
    public void setHttpType(HttpTypeEnum httpType) { this.httpType = httpType; }

    public HttpMethodEnum getHttpMethod() { return httpMethod; }
    public void setHttpMethod(HttpMethodEnum httpMethod) { this.httpMethod = httpMethod; }

    public ReturnDataClassTypeEnum getReturnDataClassType() { return returnDataClassType; }
    public void setReturnDataClassType(ReturnDataClassTypeEnum type) { this.returnDataClassType = type; }
    public void setReturnDataType(ReturnDataClassTypeEnum type) { setReturnDataClassType(type); }
    public void setReturnDataClassTypeEnum(ReturnDataClassTypeEnum type) { setReturnDataClassType(type); }

    public Class<?> getReturnModelClass() { return returnModelClass; }
    public void setReturnModelClass(Class<?> cls) { this.returnModelClass = cls; }
    public void setReturnClass(Class<?> cls) { setReturnModelClass(cls); }
    public void setReturnDataClass(Class<?> cls) { setReturnModelClass(cls); }
    public void setReturnModelType(Class<?> cls) { setReturnModelClass(cls); }

    public String getBaseUrl() { return baseUrl; }
    public void setBaseUrl(String baseUrl) { this.baseUrl = baseUrl; }
    public void setDomain(String domain) { setBaseUrl(domain); }

    public boolean isCacheEnabled() { return cacheEnabled; }
    public void setCacheEnabled(boolean b) { this.cacheEnabled = b; }
    public void setCache(boolean b) { setCacheEnabled(b); }
    public void setCacheable(boolean b) { setCacheEnabled(b); }
    public void setUseCache(boolean b) { setCacheEnabled(b); }
    public void setEnabled(boolean b) { setCacheEnabled(b); }
    public void setReadCache(boolean b) { setCacheEnabled(b); }
    public void setReadDb(boolean b) { setCacheEnabled(b); }
    public void setSaveCache(boolean b) { setCacheEnabled(b); }
    public void setSaveCacheEnabled(boolean b) { setCacheEnabled(b); }
    public void setWriteCache(boolean b) { setCacheEnabled(b); }
    public void setCacheResult(boolean b) { setCacheEnabled(b); }
    public void setNeedCache(boolean b) { setCacheEnabled(b); }
    public void setRequestCache(boolean b) { setCacheEnabled(b); }
    public void setLocalCache(boolean b) { setCacheEnabled(b); }
    public void setLocalCacheEnabled(boolean b) { setCacheEnabled(b); }
    public void setLocalEnabled(boolean b) { setCacheEnabled(b); }
    public void setMemoryCache(boolean b) { setCacheEnabled(b); }
    public void setMemoryCacheEnabled(boolean b) { setCacheEnabled(b); }
    public void setSaveMemory(boolean b) { setCacheEnabled(b); }
    public void setPersistEnabled(boolean b) { setCacheEnabled(b); }
    public void setDiskCache(boolean b) { setCacheEnabled(b); }
    public void setDbEnabled(boolean b) { setCacheEnabled(b); }

    public long getCacheExpireSeconds() { return cacheExpireSeconds; }
    public void setCacheExpireSeconds(long seconds) { this.cacheExpireSeconds = seconds; }
    public void setCacheExpire(long seconds) { setCacheExpireSeconds(seconds); }
    public void setCacheExpireTime(long seconds) { setCacheExpireSeconds(seconds); }
    public void setCacheTime(long seconds) { setCacheExpireSeconds(seconds); }
    public void setExpireTime(long seconds) { setCacheExpireSeconds(seconds); }

    /** A task that reads the memory only: a memory miss does not read the net. */
    public boolean isCacheOnly() { return cacheOnly; }
    public void setCacheOnly(boolean b) { this.cacheOnly = b; }
    public void setLocalOnly(boolean b) { setCacheOnly(b); }
    public void setReadCacheOnly(boolean b) { setCacheOnly(b); }

    public void setCacheFirst(boolean b) { this.cacheFirst = b; }
    public void setReadCacheFirst(boolean b) { setCacheFirst(b); }
    public void setUseCacheFirst(boolean b) { setCacheFirst(b); }

    public void setForceRefresh(boolean b) { this.forceRefresh = b; }
    public void setForceNet(boolean b) { setForceRefresh(b); }
    public void setForceNetwork(boolean b) { setForceRefresh(b); }
    public void setAlwaysRefresh(boolean b) { setForceRefresh(b); }
    public void setReadNet(boolean b) { setForceRefresh(b); }
    public void setNetEnabled(boolean b) { setForceRefresh(b); }
    public void setNetworkEnabled(boolean b) { setForceRefresh(b); }
    public void setNetworkRequired(boolean b) { setForceRefresh(b); }

    public long getTimeout() { return timeout; }
    public void setTimeout(long seconds) { this.timeout = seconds; }
    public void setTimeoutSeconds(long seconds) { setTimeout(seconds); }

    public boolean isTimedOut() { return timedOut; }
    public void setTimedOut(boolean timedOut) { this.timedOut = timedOut; }

    public boolean isRetry() { return retry; }
    public void setRetry(boolean b) { this.retry = b; }
    public void setRetryEnabled(boolean b) { setRetry(b); }
    public void setAutoRetry(boolean b) { setRetry(b); }
    public void setNeedRetry(boolean b) { setRetry(b); }
    public void setRetryOnFail(boolean b) { setRetry(b); }

    public boolean isParse() { return parse; }
    public void setNeedParse(boolean b) { this.parse = b; }
    public void setParseData(boolean b) { setNeedParse(b); }
    public void setParseEnabled(boolean b) { setNeedParse(b); }
    public void setParseJson(boolean b) { setNeedParse(b); }
    public void setAutoParse(boolean b) { setNeedParse(b); }

    public boolean isAsync() { return async; }
    public void setAsync(boolean b) { this.async = b; }

    public boolean isRunOnMainThread() { return runOnMainThread; }
    public void setRunOnMainThread(boolean b) { this.runOnMainThread = b; }
    public void setRunInBackground(boolean b) { setRunOnMainThread(!b); }

    public boolean isNeedsCallback() { return needsCallback; }
    public void setNeedsCallback(boolean b) { this.needsCallback = b; }

    public ResponseCallback getResultHandler() { return resultHandler; }
    public void setResultHandler(ResponseCallback handler) { this.resultHandler = handler; }

    public void setEncrypt(boolean b) { this.encrypt = b; }
    public void setEncryptEnabled(boolean b) { setEncrypt(b); }
    public void setEncrypted(boolean b) { setEncrypt(b); }
    public void setNeedEncrypt(boolean b) { setEncrypt(b); }
    public void setEncodeParams(boolean b) { setEncrypt(b); }

    public void setNeedSign(boolean b) { this.sign = b; }
    public void setSignEnabled(boolean b) { setNeedSign(b); }
    public void setSignedRequest(boolean b) { setNeedSign(b); }

    public void setNeedLogin(boolean b) { this.needLogin = b; }
    public void setNeedsLogin(boolean b) { setNeedLogin(b); }
    public void setLoginRequired(boolean b) { setNeedLogin(b); }
    public void setCheckLogin(boolean b) { setNeedLogin(b); }
    public void setAuthRequired(boolean b) { setNeedLogin(b); }
    public void setNeedAuth(boolean b) { setNeedLogin(b); }
    public void setNeedToken(boolean b) { setNeedLogin(b); }
    public void setNeedUserToken(boolean b) { setNeedLogin(b); }
    public void setUseSession(boolean b) { setNeedLogin(b); }
    public void setCheckExpire(boolean b) { setNeedLogin(b); }

    public void setShowLoading(boolean b) { this.showLoading = b; }
    public void setShowProgress(boolean b) { setShowLoading(b); }
    public void setLoadingShown(boolean b) { setShowLoading(b); }

    public void setShowError(boolean b) { this.showError = b; }
    public void setShowErrorToast(boolean b) { setShowError(b); }
    public void setSilent(boolean b) { setShowError(!b); }

    public void setAutoRefresh(boolean b) { this.autoRefresh = b; }
    public void setRefreshable(boolean b) { setAutoRefresh(b); }

    public void setPagingEnabled(boolean b) { this.paging = b; }
    public void setLoadMore(boolean b) { setPagingEnabled(b); }

    public void setMaxCount(int maxCount) { this.maxCount = maxCount; }
    public void setLimit(int limit) { setMaxCount(limit); }

    public void setCanManyRequest(boolean b) { this.canManyRequest = b; }

    public void setSleepEnabled(boolean b) { this.sleepEnabled = b; }

    public void setSuccessOnSave(boolean b) { this.successOnSave = b; }

    public void setAddGuidHeader(boolean b) { this.addGuidHeader = b; }
}
