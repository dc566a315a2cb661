package com.evrefen.netlib.core;

import com.evrefen.netlib.param.request.RequestConfig;
import com.evrefen.netlib.param.response.ResponseBean;

/**
 * 数据反序列化时针对特定数据结果指定同步非阻塞Json解析接口
 */

public interface ResponseProcessor {
    /**
     * 将Json数据在ResponseBean中反序列化成指定的JavaBean对象
     */
    ResponseBean process(RequestConfig requestConfig, Object entity);
}
