/*
 * Plain holder for a payment outcome: success and code can only be set here, the order number can
 * only be read, and the message can be both set and read.
 */
package com.evrefen.paylib;

/**
 * 支付结果
 */
public class PayResult {
    private boolean success;
    private String code;
    private String message;
    private String orderNo;

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getOrderNo() {
        return orderNo;
    }
}
