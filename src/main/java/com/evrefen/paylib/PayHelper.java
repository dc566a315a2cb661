/*
 * Entry point for callers: it owns one PayProcess bound to a Context. One of the two setters
 * prepares a payment object and hands it to that process, and pay then starts it. The setters
 * return this for chaining, and on bad input they only log and leave the process without a new
 * payment object, so a later pay call reuses the previous one or logs and does nothing.
 */
package com.evrefen.paylib;

import android.content.Context;

/**
 * 支付帮助类
 */
public class PayHelper {
    private PayProcess payProcess;

    public PayHelper(Context context) {
        payProcess = new PayProcess(context);
    }

    public void pay() {
        // payProcess is created in the constructor and never cleared, so the else branch is not
        // reached in the shown code.
        if (payProcess != null) {
            payProcess.startPay();
        } else {
            PayLog.log("in PayHelper pay->failed! payProcess is null!");
        }
    }


    /**
     * 设置支付信息:包括基本的支付类型与对应支付方式要用到的数据,
     *
     * @param productInfo 必须参数
     * @param payObject   必须参数
     * @param newOrderRequest  创建订单
     */
    public PayHelper setProduct(ProductInfo productInfo, OrderRequestProvider newOrderRequest, BasePay payObject) {
        // A null argument aborts the setup silently apart from the log; the caller is still handed
        // this for chaining.
        if (productInfo == null) {
            PayLog.log("in PayHelper setProduct->failed! productInfo is null");
            return this;
        }
        if (payObject == null) {
            PayLog.log("in PayHelper setProduct->failed! payObject is null!");
            return this;
        }
        payObject.setProductInfo(productInfo);
        // A null provider leaves any provider already on payObject in place.
        if (newOrderRequest != null) {
            payObject.setCreateOrder(newOrderRequest);
        }
        payProcess.setPayObject(payObject);
        PayLog.log("in PayHelper setProduct->Success! ");
        return this;
    }

    /**
     * Like setProduct, but the payment object is chosen from productInfo's pay type and the result
     * callback is attached for the caller.
     */
    public PayHelper setProductWithCallback(ProductInfo productInfo, OrderRequestProvider newOrderRequest, PayResultCallback payCallback) {
        if (productInfo == null) {
            PayLog.log("in PayHelper setProduct->failed! productInfo is null");
            return this;
        }
        // Unknown pay types, anything other than 0 or 1, return null from the factory and abort
        // setup here.
        BasePay payObject = PayFactory.createPayObject(productInfo.getPayType());
        if (payObject == null) {
            PayLog.log("in PayHelper setProduct-getPayObject->failed! pay type is unknown!");
            return this;
        }
        payObject.setPayResultCallback(payCallback);
        payObject.setProductInfo(productInfo);
        if (newOrderRequest != null) {
            payObject.setCreateOrder(newOrderRequest);
        }
        payProcess.setPayObject(payObject);
        PayLog.log("in PayHelper setProduct->Success! ");
        return this;
    }

}
