/*
 * Fallback RequestCallable that ignores its settings and always returns null without making any
 * request.
 */
package com.evrefen.netlib.fallback;

import com.evrefen.netlib.core.RequestCallable;
import com.evrefen.netlib.param.request.RequestConfig;

/**
 * 请求实现回调兜底方法
 */

public class NullRequestCallable implements RequestCallable<Object> {

    @Override
    public Object call(RequestConfig requestConfig) {
        return null;
    }

}
