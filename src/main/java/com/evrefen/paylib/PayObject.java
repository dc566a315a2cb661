/*
 * Two steps every payment type must provide: a validity check before paying, then the payment
 * itself for a given order.
 */
package com.evrefen.paylib;

import android.content.Context;

import com.evrefen.paylib.net.OrderModel;

/**
 * 支付对象
 */
public interface PayObject {

    CheckResult checkValid(); // 一、发起支付前验证是否合法

    void pay(Context context, OrderModel order); // 二、展示UI并发起支付,

}
