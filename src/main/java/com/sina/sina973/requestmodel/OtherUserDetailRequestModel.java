/*
 * Request model carrying one userid string, null until set, besides the base URL and action, with
 * a fixed serial version.
 */
package com.sina.sina973.requestmodel;

import com.sina.engine.base.request.model.RequestModel;

public class OtherUserDetailRequestModel extends RequestModel {
    private static final long serialVersionUID = 1L;
    private String userid;

    public OtherUserDetailRequestModel(String baseUrl, String action) {
        super(baseUrl, action);
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
