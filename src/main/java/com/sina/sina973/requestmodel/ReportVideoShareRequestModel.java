/*
 * Groups video_url, gameid and sharePlatform with deadline, gtoken and guid for a single request.
 * The constructor only forwards servicePath and tag to RequestModel. All six fields start null and
 * are filled one by one through setters, in any order, because no setter reads another field.
 */
package com.sina.sina973.requestmodel;

import com.sina.engine.base.request.model.RequestModel;

public class ReportVideoShareRequestModel extends RequestModel {
    /**
     * Kept as a raw String; no URL parsing or format check happens here.
     */
    private String video_url;
    private String gameid;
    /**
     * Free-form String; nothing here limits it to a fixed set of values.
     */
    private String sharePlatform;

    public ReportVideoShareRequestModel(String servicePath, String tag) {
        super(servicePath, tag);
    }

    private String deadline;
    private String gtoken;
    private String guid;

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

    public String getSharePlatform() {
        return sharePlatform;
    }

    public String getVideo_url() {
        return video_url;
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

    public void setSharePlatform(String sharePlatform) {
        this.sharePlatform = sharePlatform;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }
}
