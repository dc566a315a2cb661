/*
 * Holds three string parameters for one request; the constructor hands the URL and sub-protocol
 * name to RequestModel and leaves deadline, gtoken and guid null until their setters run.
 */
package com.sina.sina973.requestmodel;

import com.sina.engine.base.request.model.RequestModel;

public class COSTmpIdRequest extends RequestModel {
    private static final long serialVersionUID = 1L;

    private String deadline;
    private String gtoken;
    private String guid;

    public COSTmpIdRequest(String requestUrl, String subProtocolName) {
        super(requestUrl, subProtocolName);
    }

    public String getDeadline() {
        return deadline;
    }

    /**
     * Accepts any string, null included; nothing here parses it as a time.
     */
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
}
