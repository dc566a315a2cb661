/*
 * Front end shared by all transports. executePost and executeRaw check the config, let the
 * config's interceptor rewrite it, check it again, and then pass it to the subclass's doPost or
 * doGet. Subclasses therefore always receive a config with a non-empty map key used as the base
 * URL, a request path, and non-null query and body maps.
 */
package com.evrefen.netlib.net;

import android.text.TextUtils;

import com.evrefen.netlib.core.RawRequestClient;
import com.evrefen.netlib.core.RequestInterceptor;
import com.evrefen.netlib.exception.OperationFailedException;
import com.evrefen.netlib.param.request.RequestConfig;
import com.evrefen.netlib.util.Logger2;

import java.io.IOException;
import java.util.LinkedHashMap;

/**
 * description : 抽象网络访问请求，做通用的参数检查与预处理工作
 */
public abstract class AbsNet implements RawRequestClient {

    /**
     * 检测参数是否正常
     *
     * @throws OperationFailedException
     */
    private void checkRequest(RequestConfig config) throws OperationFailedException {
        // Error codes: -1 for a null config, -2 for an empty map key, -3 for an empty request
        // path; each is thrown before the interceptor runs.
        if (config == null) {
            throw new OperationFailedException("-1", "ParamAndOption is null");
        }
        if (TextUtils.isEmpty(config.getMapKey())) {
            Logger2.error("retrofit baseUrl is null");
            throw new OperationFailedException("-2", "retrofit baseUrl is null");
        }
        if (TextUtils.isEmpty(config.getRequestPath())) {
            Logger2.error("retrofit baseUrl is null");
            throw new OperationFailedException("-3", "retrofit requestPath is null");
        }
        // Missing maps are filled in so interceptors and transports can add to them without null
        // checks.
        if (config.getQueryParams() == null) {
            config.setQueryParams(new LinkedHashMap<String, Object>());
        }
        if (config.getBodyParams() == null) {
            config.setBodyParams(new LinkedHashMap<String, Object>());
        }
    }


    private RequestConfig prepareRequest(RequestConfig config) throws OperationFailedException {
        // The check runs before the interceptor so it gets non-null maps, and again afterwards
        // because the interceptor may change the config in place or return a new one.
        checkRequest(config);
        RequestInterceptor interceptor = config.getInterceptor();
        RequestConfig newConfig = null;
        if (interceptor != null) {
            // A non-null config returned by the interceptor replaces the given one; otherwise its
            // in-place changes are used.
            RequestConfig intercepted = interceptor.intercept(config);
            if (intercepted != null) {
                newConfig = intercepted;
            }
        }
        if (newConfig != null) {
            config = newConfig;
        }
        checkRequest(config);
        return config;
    }

    @Override
    public String executePost(RequestConfig config) throws OperationFailedException, IOException {
        return doPost(prepareRequest(config));
    }

    @Override
    public String executeRaw(RequestConfig config) throws OperationFailedException, IOException {
        // The raw variant is sent as a GET.
        return doGet(prepareRequest(config));
    }

    /**
     * Receives a config that passed checkRequest after interception.
     */
    protected abstract String doGet(RequestConfig config) throws OperationFailedException, IOException;

    protected abstract String doPost(RequestConfig config) throws OperationFailedException, IOException;
}
