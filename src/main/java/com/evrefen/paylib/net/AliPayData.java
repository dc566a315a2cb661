package com.evrefen.paylib.net;

import java.io.Serializable;

/**
 * Alipay part of an order: the signed order string that the Alipay client is started with.
 */
public class AliPayData implements Serializable {
    private static final long serialVersionUID = 1L;

    private String orderString;

    public String getOrderString() {
        return orderString;
    }

    public void setOrderString(String orderString) {
        this.orderString = orderString;
    }
}
