/*
 * Receives the final outcome of a payment; success also carries the order id.
 */
package com.evrefen.paylib;

/**
 * 支付结果回调
 */
public interface PayResultCallback {
    void onSuccess(PayResult result, String orderId);
    void onFailure(PayResult result);
}
