/*
 * Builds and sends the create-order request that every payment type shares, then reports the
 * outcome through callbacks. The request comes from an OrderRequestProvider if one is set;
 * otherwise a default request is built from productInfo. getOrder gets the progress events
 * onStart, onFinish and onOrderCreated. payResultCallback gets failures. orderId is stored from
 * the server reply so that a subclass's pay can read it. Subclasses add checkValid and pay from
 * PayObject, and PayProcess calls setGetOrder before getOrderInfo so the order reaches pay.
 */
package com.evrefen.paylib;

import android.text.TextUtils;

import com.evrefen.netlib.core.ResponseCallback;
import com.evrefen.netlib.RequestDispatcher;
import com.evrefen.netlib.param.enums.ReturnDataClassTypeEnum;
import com.evrefen.netlib.param.request.RequestConfig;
import com.evrefen.netlib.param.response.ResponseBean;
import com.evrefen.paylib.net.OrderModel;
import com.evrefen.paylib.net.RequestModel;
import com.evrefen.paylib.net.ServerUrls;

/**
 * payObject公用属性类
 */
public abstract class BasePay implements PayObject {

    /**
     * Optional custom request source; when null, getOrderInfo builds the default create-order
     * request instead.
     */
    protected OrderRequestProvider createOrder;
    /**
     * Set by PayProcess just before getOrderInfo; its onOrderCreated is how a created order
     * reaches pay.
     */
    protected OrderCallback getOrder;
    /**
     * Receives failures of order creation here and, through subclasses, the final payment result.
     */
    protected PayResultCallback payResultCallback;
    /**
     * Must be set before getOrderInfo runs without a createOrder provider, since the default
     * request reads it directly.
     */
    protected ProductInfo productInfo;
    /**
     * Filled from the server's order number on success, so it stays null until an order is created
     * or set by hand.
     */
    protected String orderId;

    public OrderRequestProvider getCreateOrder() {
        return createOrder;
    }

    public OrderCallback getGetOrder() {
        return getOrder;
    }

    public String getOrderId() {
        return orderId;
    }

    /**
     * Sends the request and returns a placeholder object that carries no data; the order or the
     * failure is delivered only through getOrder and payResultCallback.
     */
    public Object getOrderInfo() {
        RequestConfig createOrderConfig;
        if (createOrder != null) { // 用户设置的
            createOrderConfig = createOrder.createRequest();
        } else { // 默认的
            PayLog.log("in BasePay getOrderInfo-> start!");

            final String baseUrl = ServerUrls.BASE_URL;
            ProductInfo mproductInfo = getProductInfo();
            RequestModel requestModel = new RequestModel();
            requestModel.setGuid(mproductInfo.getGuid());
            requestModel.setGtoken(mproductInfo.getGtoken());
            requestModel.setDeadline(mproductInfo.getDeadline());
            requestModel.setGameid(mproductInfo.getGameId());

            // An explicit payChannel wins; otherwise payType picks it, e.g. 0 gives "aliPay" and 1
            // gives "wechatPay", and any other type leaves the channel unset.
            if (!TextUtils.isEmpty(mproductInfo.getPayChannel())) {
                requestModel.setPayChannel(mproductInfo.getPayChannel());
            } else {
                switch (mproductInfo.getPayType()) {
                    case 0: {
                        requestModel.setPayChannel("aliPay");

                        break;
                    }
                    case 1: {
                        requestModel.setPayChannel("wechatPay");
                        break;
                    }
                }
            }


            createOrderConfig = new RequestConfig();
            createOrderConfig.setMapKey(baseUrl);
            createOrderConfig.setRequestPath("api/app/pay/createGameOrder");
            createOrderConfig.setReturnModelClass(OrderModel.class);
            createOrderConfig.setReturnDataClassTypeEnum(ReturnDataClassTypeEnum.object);
            createOrderConfig.setParams(requestModel);
            // Zero retries, so one failed attempt goes straight to onFailure.
            createOrderConfig.setRetryCount(0);
        }


        if (getOrder != null) {
            getOrder.onStart();
        }
        ResponseCallback orderCallback = new ResponseCallback() {
            @Override
            public void onSuccess(ResponseBean response) {
                // onFinish runs first in both outcomes so the caller's wait UI closes before
                // success or failure handling.
                if (getOrder != null) {
                    getOrder.onFinish();
                }
                // A reply with no data entity counts as a failure even though the request itself
                // succeeded, and the server's result code is passed on.
                if (response.getDataEntity() != null) {
                    PayLog.log("in BasePay getOrderInfo-> success!");

                    OrderModel orderModel = (OrderModel) response.getDataEntity();
                    // orderId is stored before onOrderCreated, because the subclass's pay, reached
                    // from that callback, reads getOrderId.
                    orderId = orderModel.getOrderNo();
                    if (null != getOrder) {
                        getOrder.onOrderCreated(orderModel);
                    }
                } else {
                    if (null != payResultCallback) {
                        PayResult failResult = new PayResult();
                        failResult.setSuccess(false);
                        failResult.setCode(response.getResult());
                        if (!TextUtils.isEmpty(response.getMessage())) {
                            failResult.setMessage(response.getMessage());
                        } else {
                            failResult.setMessage("生成支付订单失败");
                        }
                        payResultCallback.onFailure(failResult);
                    }
                    PayLog.log("in BasePay getOrderInfo-> failed!");
                }
            }

            @Override
            public void onFailure(Throwable t, ResponseBean response) {
                PayLog.log("in BasePay getOrderInfo-> failed!");

                if (getOrder != null) {
                    getOrder.onFinish();
                }
                if (null != payResultCallback) {
                    PayResult failResult = new PayResult();
                    failResult.setSuccess(false);
                    // The response may be null here, so a fixed message is used when there is no
                    // server message; no code is set on this path.
                    if (response != null && response.getMessage() != null) {
                        failResult.setMessage(response.getMessage());
                    } else {
                        failResult.setMessage("生成支付订单失败");
                    }
                    payResultCallback.onFailure(failResult);
                }
            }
        };
        RequestDispatcher.sendRequest(createOrderConfig, orderCallback);
        return new Object();
    }

    public PayResultCallback getPayResultCallback() {
        return payResultCallback;
    }

    public ProductInfo getProductInfo() {
        return productInfo;
    }

    public void setCreateOrder(OrderRequestProvider createOrder) {
        this.createOrder = createOrder;
    }

    public void setGetOrder(OrderCallback getOrder) {
        this.getOrder = getOrder;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPayResultCallback(PayResultCallback payResultCallback) {
        this.payResultCallback = payResultCallback;
    }

    public void setProductInfo(ProductInfo productInfo) {
        this.productInfo = productInfo;
    }


    /**
     * 获取订单回调
     */
    public interface OrderCallback {
        /**
         * Called just before the request is sent.
         */
        void onStart();

        /**
         * Called once the request ends, whether it succeeded or failed.
         */
        void onFinish();

        void onOrderCreated(OrderModel orderModel);
    }
}
