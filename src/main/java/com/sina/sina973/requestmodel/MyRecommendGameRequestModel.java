/*
 * Five string parameters for a request, gameid and reason alongside deadline, gtoken and guid;
 * values pass through setters and getters untouched, and the URL and sub-protocol name sit in
 * RequestModel.
 */
package com.sina.sina973.requestmodel;

import com.sina.engine.base.request.model.RequestModel;

public class MyRecommendGameRequestModel extends RequestModel {
    private static final long serialVersionUID = 1L;

    private String deadline;
    /**
     * A String, not a number, so any id format is accepted.
     */
    private String gameid;
    private String gtoken;
    private String guid;
    /**
     * Stored exactly as passed; no length limit, trimming or null check is applied here.
     */
    private String reason;

    public MyRecommendGameRequestModel(String requestUrl, String subProtocolName) {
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

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
