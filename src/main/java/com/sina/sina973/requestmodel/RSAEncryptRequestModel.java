package com.sina.sina973.requestmodel;

import com.sina.engine.base.request.model.RequestModel;

/**
 * Request parameters for the single sign-on token: the signed-in user's session.
 */
public class RSAEncryptRequestModel extends RequestModel {
    private static final long serialVersionUID = 1L;
    private String guid;
    private String gtoken;
    private String deadline;

    public RSAEncryptRequestModel(String requestUrl, String subProtocolName) {
        super(requestUrl, subProtocolName);
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getGtoken() {
        return gtoken;
    }

    public void setGtoken(String gtoken) {
        this.gtoken = gtoken;
    }

    public String getDeadline() {
        return deadline;
    }

    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }
}
