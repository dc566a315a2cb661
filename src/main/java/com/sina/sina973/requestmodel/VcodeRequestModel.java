package com.sina.sina973.requestmodel;

import com.sina.engine.base.request.model.RequestModel;

/**
 * Asks for an SMS code (app/user/getVcode). action is the CodeReason; seed ties the code to an
 * earlier one; the session fields are sent when a logged-in user asks.
 */
public class VcodeRequestModel extends RequestModel {
    private String phone;
    private int action;
    private String seed;
    private String guid;
    private String gtoken;
    private String deadline;

    public VcodeRequestModel(String servicePath, String tag) {
        super(servicePath, tag);
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public String getSeed() {
        return seed;
    }

    public void setSeed(String seed) {
        this.seed = seed;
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
