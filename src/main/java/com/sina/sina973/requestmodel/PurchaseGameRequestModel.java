/*
 * Request model with eight string parameters: gameid, identifier, sdkVersion, trackerKey and uid
 * together with deadline, gtoken and guid. Every value, sdkVersion included, is kept as an
 * uninterpreted String, and the URL and sub-protocol name go to RequestModel.
 */
package com.sina.sina973.requestmodel;

import com.sina.engine.base.request.model.RequestModel;

public class PurchaseGameRequestModel extends RequestModel {
    private static final long serialVersionUID = 1L;

    /**
     * All eight fields start null after construction, and none of the setters rejects null or
     * empty strings.
     */
    private String deadline;
    private String gameid;
    private String gtoken;
    private String guid;
    private String identifier;
    /**
     * Stored as text; no version parsing or comparison happens here.
     */
    private String sdkVersion;
    private String trackerKey;
    /**
     * uid is a separate field from guid; each has its own accessor pair, and setting one leaves
     * the other untouched.
     */
    private String uid;

    public PurchaseGameRequestModel(String requestUrl, String subProtocolName) {
        super(requestUrl, subProtocolName);
    }

    public String getDeadline() {
        return deadline;
    }

    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }

    public String getGameid() {
        return gameid;
    }

    public void setGameid(String gameid) {
        this.gameid = gameid;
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

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getTrackerKey() {
        return trackerKey;
    }

    public void setTrackerKey(String trackerKey) {
        this.trackerKey = trackerKey;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
