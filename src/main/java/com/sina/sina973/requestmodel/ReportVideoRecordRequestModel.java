/*
 * Carries the records string plus deadline, gtoken and guid for one request. servicePath and tag
 * go unchanged to the RequestModel constructor, and every other field is set afterwards through a
 * plain setter.
 */
package com.sina.sina973.requestmodel;

import com.sina.engine.base.request.model.RequestModel;

public class ReportVideoRecordRequestModel extends RequestModel {
    /**
     * Stored as one opaque String; this class neither builds nor parses its contents.
     */
    private String records;

    public ReportVideoRecordRequestModel(String servicePath, String tag) {
        super(servicePath, tag);
    }

    /**
     * Declared after the constructor, but since none of these fields has an initialiser, their
     * position has no effect on how an instance starts out.
     */
    private String deadline;
    private String gtoken;
    private String guid;

    public String getDeadline() {
        return deadline;
    }

    public String getGtoken() {
        return gtoken;
    }

    public String getGuid() {
        return guid;
    }

    public String getRecords() {
        return records;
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

    public void setRecords(String records) {
        this.records = records;
    }
}
