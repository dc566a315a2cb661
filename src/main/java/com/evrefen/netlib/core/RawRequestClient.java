package com.evrefen.netlib.core;

import com.evrefen.netlib.exception.OperationFailedException;
import com.evrefen.netlib.param.request.RequestConfig;

import java.io.IOException;

/**
 * 发送请求的事务容器
 */

public interface RawRequestClient {
    /**
     * Get请求
     * @param requestConfig 请求封装类
     * @return 返回字符串
     * @throws OperationFailedException 不属于自定义框架异常
     */
    String executeRaw(RequestConfig requestConfig) throws OperationFailedException,IOException;

    /**
     * url编码模式 Post请求
     */
    String executePost(RequestConfig requestConfig) throws OperationFailedException,IOException;
}
