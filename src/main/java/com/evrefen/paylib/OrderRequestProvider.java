/*
 * Lets a caller supply its own create-order request in place of BasePay's default.
 */
package com.evrefen.paylib;

import com.evrefen.netlib.param.request.RequestConfig;

/**
 * 创建订单请求参数提供者
 */
public interface OrderRequestProvider {
    RequestConfig createRequest(); // 创建订单的RequestConfig
}
