/*
 * Collects the fields of one comment request: score, absId, content, type and device, plus
 * deadline, gtoken and guid. The constructor forwards servicePath and tag to RequestModel. Each
 * remaining field is filled through its own setter, which stores the value as given without
 * trimming or range checks.
 */
package com.sina.sina973.requestmodel;

import com.sina.engine.base.request.model.RequestModel;

public class SendCommentRequestModel extends RequestModel {
    /**
     * Primitive int: reads 0 until setScore runs, and any int, negative included, is accepted.
     */
    private int score;
    private String absId;
    /**
     * Stored verbatim; an empty or null content is not rejected here.
     */
    private String content;
    private String type;
    private String device;
    /**
     * Fixes the version identifier that Java serialization uses if an instance is serialized.
     * Serialized forms stay compatible only while this value is unchanged.
     */
    private static final long serialVersionUID = 1L;
    private String deadline;
    private String gtoken;
    private String guid;

    public SendCommentRequestModel(String servicePath, String tag) {
        super(servicePath, tag);
    }

    public String getAbsId() {
        return absId;
    }

    public String getContent() {
        return content;
    }

    public String getDeadline() {
        return deadline;
    }

    public String getDevice() {
        return device;
    }

    public String getGtoken() {
        return gtoken;
    }

    public String getGuid() {
        return guid;
    }

    public int getScore() {
        return score;
    }

    public String getType() {
        return type;
    }

    public void setAbsId(String absId) {
        this.absId = absId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setGtoken(String gtoken) {
        this.gtoken = gtoken;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setType(String type) {
        this.type = type;
    }
}
