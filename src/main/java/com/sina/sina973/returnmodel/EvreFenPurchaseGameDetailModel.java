/*
 * Holds one purchase order: the game detail in app, the amount, payment channel, order number,
 * status, type, creation and expiry times, and two payment data objects. Three helper methods turn
 * the stored string codes into display text or a numeric type. objectUpdate merges part of another
 * order into this one.
 */
package com.sina.sina973.returnmodel;

import com.evrefen.paylib.net.AliPayData;
import com.evrefen.paylib.net.WxPayData;

public class EvreFenPurchaseGameDetailModel extends BaseModel implements com.sina.engine.base.db4o.ObjectUpdatable<EvreFenPurchaseGameDetailModel> {
    private EvreFenGameDetailModel app;
    /**
     * An int here, while EvreFenGameDetailModel.amount is a long. Moving a value from that field
     * into this one needs a narrowing cast.
     */
    private int amount;
    private String payChannel;
    private String orderNo;
    private String orderStatus;

    public String getCreatTime() {
        return creatTime;
    }

    public void setCreatTime(String creatTime) {
        this.creatTime = creatTime;
    }

    public String getInvalidTime() {
        return invalidTime;
    }

    public void setInvalidTime(String invalidTime) {
        this.invalidTime = invalidTime;
    }

    private String creatTime;

    private String invalidTime;
    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    /**
     * orderType is not copied by objectUpdate, so getCreateOrderType keeps reporting the locally
     * set type after a merge.
     */
    private String orderType;

    /**
     * wxpayData and alipayData are not copied by objectUpdate either, so payment data set on this
     * instance survives a merge.
     */
    private WxPayData wxpayData;

    private AliPayData alipayData;

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public WxPayData getWxpayData() {
        return wxpayData;
    }

    public void setWxpayData(WxPayData wxpayData) {
        this.wxpayData = wxpayData;
    }

    public AliPayData getAlipayData() {
        return alipayData;
    }

    public void setAlipayData(AliPayData alipayData) {
        this.alipayData = alipayData;
    }

    public EvreFenGameDetailModel getApp() {
        return app;
    }

    public void setApp(EvreFenGameDetailModel app) {
        this.app = app;
    }

    public String getPayChannel() {
        return payChannel;
    }

    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    /**
     * Maps payChannel to a display label. walletBalance gets a balance-payment label, aliPay and
     * wechatPay get their own payment labels, and any other value gets an empty string. payChannel
     * must be non-null, because switching on a null String throws NullPointerException.
     */
    public String getPatChannelText() {
        String patChannelText = "";
        String chennel = getPayChannel();
        switch (chennel){
            case "walletBalance":
                patChannelText = "猫爪余额支付";
                break;
            case "aliPay":
                patChannelText = "支付宝支付";
                break;
            case "wechatPay":
                patChannelText = "微信支付";
                break;
        }
        return patChannelText;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    /**
     * Returns the label for one of five status codes, or an empty string for any other code; a
     * null orderStatus makes the switch throw NullPointerException.
     */
    public String getOrderStatusText(){
        String status = getOrderStatus();
        switch (status) {
            case "orderSuccess":
                return "支付成功";
            case "waitPay":
                return "待支付";
            case "orderInvalid":
                return "已失效";
            case "paying":
                return "支付中";
            case "payFailed":
                return "支付失败";
        }
        return "";
    }
    /**
     * Converts orderType to a number. null gives 0 and groupon gives 1. original, or any value not
     * listed, keeps the initial 0, so an orderType of "gift" also yields 0.
     */
    public int getCreateOrderType() {
        int type = 0;
        if (orderType == null) {
            return  0;
        }
        switch (orderType) {
            case "groupon":
               type = 1;
                break;
            case "original":
                type = 0;
                break;
        }
        return type;
    }

    @Override
    public void objectUpdate(EvreFenPurchaseGameDetailModel bean) {
        if (bean != null){
            setOrderNo(bean.getOrderNo());
            setAmount(bean.getAmount());
            setPayChannel(bean.getPayChannel());
            setOrderStatus(bean.getOrderStatus());
            setCreatTime(bean.getCreatTime());
            setInvalidTime(bean.getInvalidTime());
            setApp(bean.getApp());
        }
    }
}
