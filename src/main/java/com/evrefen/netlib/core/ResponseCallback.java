/*
 * Reports a request's ResponseBean on success, or the error together with a ResponseBean.
 */
package com.evrefen.netlib.core;

import com.evrefen.netlib.param.response.ResponseBean;

/**
 * 响应处理函数
 */
public interface ResponseCallback {
    void onSuccess(ResponseBean o);
    void onFailure(Throwable e, ResponseBean o);
}
