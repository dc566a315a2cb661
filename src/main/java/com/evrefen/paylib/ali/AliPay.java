/*
 * Pays with Alipay. The check always passes, and pay hands the order string and order id to
 * AliPayActivity, which runs the SDK. The result callback is passed through a static setter before
 * the activity starts, because the callback does not go through the Intent.
 */
package com.evrefen.paylib.ali;

import android.content.Context;
import android.content.Intent;

import com.evrefen.paylib.BasePay;
import com.evrefen.paylib.CheckResult;
import com.evrefen.paylib.PayLog;
import com.evrefen.paylib.net.OrderModel;

import java.io.Serializable;

/**
 * 支付宝支付
 */
public class AliPay extends BasePay implements Serializable {

    @Override
    public CheckResult checkValid() {
        // No conditions are checked, so every Alipay attempt passes validation.
        CheckResult checkResult = new CheckResult();
        checkResult.setValid(true);
        return checkResult;

    }


    @Override
    public void pay(Context context, OrderModel order) {

        // Without an order or its Alipay data, pay returns without starting the activity and
        // without notifying any callback.
        if (order == null) {
            PayLog.log("in AliPay pay->fail! Order is null");
            return;
        }

        if (order.getAlipayData() == null) {
            return;
        }
        String orderInfo = order.getAlipayData().getOrderString();

        // The callback is parked in a static field before startActivity so the new activity can
        // find it.
        AliPayActivity.setPayCallback(this.getPayResultCallback());
        Intent intent = new Intent(context, AliPayActivity.class);
        intent.putExtra("productInfo", orderInfo);
        intent.putExtra("orderId", getOrderId());
        // NEW_TASK is added so the activity can be started from a non-Activity context such as the
        // one PayHelper may hold.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }






}
