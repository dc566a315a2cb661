/*
 * Holds a content String with guid, gtoken and deadline for one request. The constructor forwards
 * servicePath and tag to RequestModel and leaves all four fields null until their setters run.
 */
package com.sina.sina973.requestmodel;

import com.sina.engine.base.request.model.RequestModel;

public class UploadGameTimeStaticsRequestModel extends RequestModel {

    private String guid;
    private String gtoken;
    private String deadline;
    /**
     * One opaque String; this class neither assembles nor parses what it contains, so any encoding
     * is the caller's job.
     */
    private String content;

    public UploadGameTimeStaticsRequestModel(String servicePath, String tag) {
        super(servicePath, tag);
    }

    public String getContent() {
        return content;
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

    public void setContent(String content) {
        this.content = content;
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
