/*
 * Holds a withdrawal's payee account, real name and amount, together with the session strings, on
 * a RequestModel whose URL and sub-protocol name are set at construction. Its fields and accessors
 * match WithDrawRequestModel one for one, so code that fills one can fill the other the same way.
 */
package com.sina.sina973.requestmodel;

import com.sina.engine.base.request.model.RequestModel;

public class WithDrawDesRequestModel extends RequestModel {
    private static final long serialVersionUID = 1L;

    private String deadline;
    private String gtoken;
    private String guid;
    private String payAccount;
    private String payRealName;
    /**
     * payValue is a String, so the amount keeps whatever text the caller passes, such as "10.00",
     * with no parsing or range check here.
     */
    private String payValue;

    public WithDrawDesRequestModel(String requestUrl, String subProtocolName) {
        super(requestUrl, subProtocolName);
    }

    public String getDeadline() {
        return deadline;
    }

    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }

    public String getGtoken() {
        return gtoken;
    }

    public void setGtoken(String gtoken) {
        this.gtoken = gtoken;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getPayAccount() {
        return payAccount;
    }

    public void setPayAccount(String payAccount) {
        this.payAccount = payAccount;
    }

    public String getPayRealName() {
        return payRealName;
    }

    public void setPayRealName(String payRealName) {
        this.payRealName = payRealName;
    }

    public String getPayValue() {
        return payValue;
    }

    public void setPayValue(String payValue) {
        this.payValue = payValue;
    }
}
