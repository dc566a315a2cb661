/*
 * Bundles a phone number, an entered code and a seed with the session strings on a RequestModel
 * whose URL and sub-protocol name are fixed at construction. The six string fields are
 * independent. Each is null until its setter stores a value, and nothing here checks the phone
 * format or the code length.
 */
package com.sina.sina973.requestmodel;

import com.sina.engine.base.request.model.RequestModel;

public class VerifyPhoneCodeRequestModel extends RequestModel {
    private static final long serialVersionUID = 1L;

    private String code;
    private String deadline;
    private String gtoken;
    private String guid;
    private String phone;
    /**
     * seed is carried as an opaque string; no method here derives it or compares it with anything.
     */
    private String seed;

    public VerifyPhoneCodeRequestModel(String requestUrl, String subProtocolName) {
        super(requestUrl, subProtocolName);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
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

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSeed() {
        return seed;
    }

    public void setSeed(String seed) {
        this.seed = seed;
    }
}
