/*
 * Answers a request by passing the config's base URL to the config's listener and returning
 * whatever the listener converts it to.
 */
package com.evrefen.netlib.converter;

import com.evrefen.netlib.core.RequestCallable;
import com.evrefen.netlib.param.request.RequestConfig;

public class ConverterExecutor implements RequestCallable<Object> {
    @Override
    public Object call(RequestConfig config) {
        return config.getListener().convert(config.getBaseUrl());
    }
}
