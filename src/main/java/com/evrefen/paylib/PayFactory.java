/*
 * Maps a pay type to a payment object: 0 gives AliPay, 1 gives WxPayChannel, and any other value
 * returns null, which callers must check.
 */
package com.evrefen.paylib;

import com.evrefen.paylib.ali.AliPay;
import com.evrefen.paylib.wx.WxPayChannel;

/**
 * 支付对象工厂
 */
public class PayFactory {
    public static BasePay createPayObject(int payType) {

        switch (payType) {
            case 0: {
                return new AliPay();


            }
            case 1: {
                return new WxPayChannel();
            }
            default: {
                return null;

            }
        }
    }
}
