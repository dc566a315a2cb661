/*
 * Carries nine parameters of one request: code, phone, seed, newgpw and oldgpw, an int mark, and
 * deadline, gtoken and guid; the constructor passes the URL and sub-protocol name to RequestModel,
 * and setters store values without checks.
 */
package com.sina.sina973.requestmodel;

import com.sina.engine.base.request.model.RequestModel;

public class GesturePhoneNumSetRequestModel extends RequestModel {
    private static final long serialVersionUID = 1L;

    private String code;
    private String deadline;
    private String gtoken;
    private String guid;
    /**
     * mark reads 0 until setMark runs; this class names no values for it and accepts any int.
     */
    private int mark;
    /**
     * newgpw and oldgpw are kept as separate strings; nothing here compares them or requires
     * either to be set.
     */
    private String newgpw;
    private String oldgpw;
    private String phone;
    /**
     * seed, like phone and code, starts null and is stored exactly as given.
     */
    private String seed;

    public GesturePhoneNumSetRequestModel(String requestUrl, String subProtocolName) {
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

    public int getMark() {
        return mark;
    }

    public void setMark(int mark) {
        this.mark = mark;
    }

    public String getNewgpw() {
        return newgpw;
    }

    public void setNewgpw(String newgpw) {
        this.newgpw = newgpw;
    }

    public String getOldgpw() {
        return oldgpw;
    }

    public void setOldgpw(String oldgpw) {
        this.oldgpw = oldgpw;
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
