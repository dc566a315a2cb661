/*
 * Serializable order record with number, status, pay channel and game id, plus one slot each for
 * Alipay and WeChat pay data, all with plain getters and setters.
 */
package com.evrefen.paylib.net;

import java.io.Serializable;

public class OrderModel implements Serializable {
    /**
     * Fixed, so serialized copies stay readable as long as changes to the class remain
     * serialization-compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Nested pay data must itself be Serializable, as AliPayData and WxPayData are, or serializing
     * the order throws NotSerializableException.
     */
    private AliPayData alipayData;
    private String orderNo;
    private String orderStatus;
    private String payChannel;
    private WxPayData wxpayData;
    private String gameId;

    public AliPayData getAlipayData() {
        return alipayData;
    }

    public void setAlipayData(AliPayData alipayData) {
        this.alipayData = alipayData;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getPayChannel() {
        return payChannel;
    }

    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
    }

    public WxPayData getWxpayData() {
        return wxpayData;
    }

    public void setWxpayData(WxPayData wxpayData) {
        this.wxpayData = wxpayData;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }
}
