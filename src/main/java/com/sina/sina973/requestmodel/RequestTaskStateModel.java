/*
 * Carries only guid, gtoken and deadline beyond what RequestModel holds. The constructor forwards
 * servicePath and tag, and the three Strings stay null until their setters are called, with no
 * validation on any of them.
 */
package com.sina.sina973.requestmodel;

import com.sina.engine.base.request.model.RequestModel;

public class RequestTaskStateModel extends RequestModel {

    private String guid;
    private String gtoken;
    private String deadline;

    public RequestTaskStateModel(String servicePath, String tag) {
        super(servicePath, tag);
    }

    public String getDeadline() {
        return deadline;
    }

    public String getGtoken() {
        return gtoken;
    }

    public String getGuid() {
        return guid;
    }

    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }

    public void setGtoken(String gtoken) {
        this.gtoken = gtoken;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }
}
