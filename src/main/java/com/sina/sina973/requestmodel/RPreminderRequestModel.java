package com.sina.sina973.requestmodel;

import com.sina.engine.base.request.model.RequestModel;

/**
 * Asks whether the user who just logged in has a red packet waiting (MainFragment).
 */
public class RPreminderRequestModel extends RequestModel {
    private String guid;
    private String gtoken;
    private String deadline;

    public RPreminderRequestModel(String servicePath, String tag) {
        super(servicePath, tag);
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
