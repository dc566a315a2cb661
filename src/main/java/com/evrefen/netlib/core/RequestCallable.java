package com.evrefen.netlib.core;

import com.evrefen.netlib.exception.OperationFailedException;
import com.evrefen.netlib.param.request.RequestConfig;

import java.io.IOException;

/**
 * 同步请求事务处理
 */

public interface RequestCallable<T> {
    /**
     * @param requestConfig 请求参数封装类
     * @throws OperationFailedException 不属于自定义框架异常
     */
    T call(RequestConfig requestConfig) throws OperationFailedException, IOException;
}
