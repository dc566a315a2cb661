/*
 * Runs one request synchronously on the calling thread. It picks a RequestCallable from the
 * config's offset value, calls it, and turns the raw result into a ResponseBean through the
 * config's ResponseProcessor. The single instance holds no state, so any thread can use it.
 */
package com.evrefen.netlib;

import com.evrefen.netlib.converter.ConverterExecutor;
import com.evrefen.netlib.core.RequestCallable;
import com.evrefen.netlib.core.ResponseProcessor;
import com.evrefen.netlib.exception.OperationFailedException;
import com.evrefen.netlib.fallback.NullRequestCallable;
import com.evrefen.netlib.net.DefaultNetExecutor;
import com.evrefen.netlib.param.request.RequestConfig;
import com.evrefen.netlib.param.response.ResponseBean;

import java.io.IOException;

/**
 * 网络访问中心
 */

public class NetEngine {
    /**
     * volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile NetEngine instance;

    private NetEngine() {
    }

    public static NetEngine getInstance() {
        if (instance == null) {
            synchronized (NetEngine.class) {
                if (instance == null) {
                    instance = new NetEngine();
                }
            }
        }
        return instance;
    }

    private RequestCallable selectExecutor(RequestConfig config) {
        RequestCallable callable;
        // 0 and any unknown value use the network executor, 1 uses the converter listener and 2
        // uses the null callable.
        switch (config.getOffset()) {
            default:
            case 0:
                callable = new DefaultNetExecutor();
                break;
            case 1:
                callable = new ConverterExecutor();
                break;
            case 2:
                callable = new NullRequestCallable();
                break;
        }
        return callable;
    }

    /**
     * 只作网络访问，不管线程调度，不允许在主线程使用
     */
    public ResponseBean execute(RequestConfig config) throws OperationFailedException, IOException {
        RequestCallable callable = selectExecutor(config);
        Object data = callable.call(config);
        //解析数据与错误code
        ResponseProcessor processor = config.getResponseProcessor();
        // Without a processor, or when the processor returns null, the raw result is wrapped
        // unchanged as the data entity.
        if (processor == null) {
            ResponseBean bean = new ResponseBean();
            bean.setDataEntity(data);
            return bean;
        }
        ResponseBean response = processor.process(config, data);
        if (response != null) {
            return response;
        }
        ResponseBean bean = new ResponseBean();
        bean.setDataEntity(data);
        return bean;
    }

}
