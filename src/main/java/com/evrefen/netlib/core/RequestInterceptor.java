/*
 * Hook that takes a request's settings and returns the settings to send.
 */
package com.evrefen.netlib.core;

import com.evrefen.netlib.param.request.RequestConfig;

/**
 * 请求入参签名
 */

public interface RequestInterceptor {
    RequestConfig intercept(RequestConfig requestConfig);
}
