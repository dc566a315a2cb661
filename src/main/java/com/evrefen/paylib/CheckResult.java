/*
 * Holds the outcome of the check done before paying; only valid has a setter, so code stays 0 and
 * message null.
 */
package com.evrefen.paylib;

/**
 * 支付前合法性检测结果
 */
public class CheckResult {
    private boolean valid;
    private String message;
    private int code;

    public CheckResult() {

    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }
}
