/*
 * Template for response processors: process builds a ResponseBean from the request settings and
 * raw entity via doRequest, then returns whatever postProcess makes of it.
 */
package com.evrefen.netlib.core;

import com.evrefen.netlib.param.request.RequestConfig;
import com.evrefen.netlib.param.response.ResponseBean;

/**
 * 数据反序列化时针对特定数据结果指定同步非阻塞后置处理接口
 */

public abstract class BaseResponseProcessor implements ResponseProcessor {
    @Override
    public ResponseBean process(RequestConfig requestConfig,Object entity) {
        // doRequest's result, null included, is handed on unchecked.
        ResponseBean rb = doRequest(requestConfig,entity);
        return postProcess(rb);
    }

    /**
     * 将Json数据反序列化成指定的JavaBean对象
     */
    protected abstract ResponseBean doRequest(RequestConfig requestConfig, Object entity);


    /**
     * 数据反序列化时针对特定数据结果指定同步非阻塞后置处理接口
     *
     * @param rb 待后置处理的数据体
     */
    protected abstract ResponseBean postProcess(ResponseBean rb);
}
