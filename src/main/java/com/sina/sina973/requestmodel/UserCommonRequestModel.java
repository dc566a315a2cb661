/*
 * Holds guid, gtoken, deadline and uid for one request. servicePath and tag pass unchanged to
 * RequestModel, and the four Strings stay null until set, with getters returning exactly the
 * stored value.
 */
package com.sina.sina973.requestmodel;

import com.sina.engine.base.request.model.RequestModel;

public class UserCommonRequestModel extends RequestModel {
    private String guid;
    private String gtoken;
    private String deadline;
    /**
     * Separate from guid; setting one does not touch the other.
     */
    private String uid;

    public UserCommonRequestModel(String servicePath, String tag) {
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

    public String getUid() {
        return uid;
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

    public void setUid(String uid) {
        this.uid = uid;
    }
}
