/*
 * Carries the parameters of one request; the URL and sub-protocol name go to RequestModel, and
 * setters store the other fields unchecked.
 */
package com.sina.sina973.requestmodel;

import com.sina.engine.base.request.model.RequestModel;

public class AuthorizeRequestModel extends RequestModel {
    private static final long serialVersionUID = 1L;

    private String phone;
    /**
     * type is an int, so until setType runs it reads 0; phone, userid and code start as null.
     */
    private int type;
    private String userid;
    /** The SMS code of a phone login (UserManager.login). */
    private String code;

    public AuthorizeRequestModel(String requestUrl, String subProtocolName) {
        super(requestUrl, subProtocolName);
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getCode() {
        return code;
    }

    /**
     * Stores the code as given, with no length or format check.
     */
    public void setCode(String code) {
        this.code = code;
    }
}
