/*
 * Holds deadline, gameid, gtoken and guid for one request, with servicePath and tag forwarded
 * unchanged to RequestModel. Every field is a String that stays null until its setter runs, and
 * getters and setters do nothing beyond reading and writing the field.
 */
package com.sina.sina973.requestmodel;

import com.sina.engine.base.request.model.RequestModel;

public class ReportWantGameRequestModel extends RequestModel {
    private String deadline;
    private String gameid;
    private String gtoken;
    private String guid;

    /**
     * Sets no field itself, so a fresh instance has all four Strings null.
     */
    public ReportWantGameRequestModel(String servicePath, String tag) {
        super(servicePath, tag);
    }

    public String getDeadline() {
        return deadline;
    }

    public String getGameid() {
        return gameid;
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

    public void setGameid(String gameid) {
        this.gameid = gameid;
    }

    public void setGtoken(String gtoken) {
        this.gtoken = gtoken;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }
}
