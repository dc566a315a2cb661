/*
 * Runs one payment attempt for the payment object set by PayHelper. First it asks the object to
 * check validity. If productInfo already holds an order, payment starts at once; otherwise the
 * process installs an OrderCallback, shows a wait dialog, and requests a new order, and pay runs
 * only after that order is created. A failed check is turned into a PayResult for the caller's
 * callback.
 */
package com.evrefen.paylib;

import android.app.ProgressDialog;
import android.content.Context;

import com.evrefen.paylib.net.OrderModel;

/**
 * 支付过程
 */
public class PayProcess {
    private Context context;
    private BasePay payObject;
    /**
     * Created lazily and reused across attempts; shown in onStart and dismissed in onFinish.
     */
    ProgressDialog progressDialog;

    public PayProcess(Context context) {
        this.context = context;
    }

    public void startPay() {

        if (payObject == null) {
            PayLog.log("in PayProcess payV1->failed! payObject is null!");
            return;
        }

        final CheckResult checkResult = payObject.checkValid();

        // An invalid check never reaches order creation or payment.
        if (checkResult.isValid()) {
            // 订单已存在时直接支付,否则先请求创建订单
            if (payObject.getProductInfo() != null && payObject.getProductInfo().getOrder() != null) {
                PayLog.log("in PayProcess payV1->Order exist,pay directly!");
                payObject.pay(context, payObject.getProductInfo().getOrder());
            } else {
                // The callback must be installed before getOrderInfo, because getOrderInfo calls
                // onStart synchronously and the callback receives the order.
                payObject.setGetOrder(new BasePay.OrderCallback() {
                    @Override
                    public void onStart() {
                        if (progressDialog == null) {

                            progressDialog = new ProgressDialog(context, R.style.PayWaitDialog);

                        }
                        progressDialog.setTitle("支付中...");
                        progressDialog.show();
                    }

                    @Override
                    public void onFinish() {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }


                    @Override
                    public void onOrderCreated(OrderModel orderModel) {
                        // The game id is copied onto the order and the order is saved in
                        // productInfo, so a later startPay pays it directly without creating
                        // another.
                        orderModel.setGameId(payObject.getProductInfo().getGameId());
                        payObject.getProductInfo().setOrder(orderModel);
                        payObject.pay(context, orderModel);
                    }
                });
                payObject.getOrderInfo();
            }


        } else {
            PayResultCallback cb = payObject.getPayResultCallback();
            if (null != cb) {
                PayResult result = new PayResult();
                // The int code becomes a string, so an unset code is reported as "0".
                result.setCode(checkResult.getCode() + "");
                result.setMessage(checkResult.getMessage());
                result.setSuccess(false);

                cb.onFailure(result);
            }
            PayLog.log("in PayProcess payV1-checkValid->failed! checkValid return false!");
        }
    }

    public void setPayObject(BasePay payObject) {
        this.payObject = payObject;
    }
}
