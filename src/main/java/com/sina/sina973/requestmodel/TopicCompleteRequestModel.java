/*
 * Holds mark, sectionid and absId with deadline, gtoken and guid for one request. The constructor
 * only forwards servicePath and tag to RequestModel, and every setter stores its argument without
 * checking it.
 */
package com.sina.sina973.requestmodel;

import com.sina.engine.base.request.model.RequestModel;

public class TopicCompleteRequestModel extends RequestModel {
    /**
     * An int that reads 0 until setMark is called.
     */
    private int mark;
    private String sectionid;
    /**
     * Version identifier used by Java serialization when an instance is serialized; changing it
     * makes previously serialized forms fail to read back.
     */
    private static final long serialVersionUID = 1L;
    private String absId;
    private String deadline;
    private String gtoken;
    private String guid;

    /**
     * Sets none of this class's fields, so mark stays 0 and the Strings stay null.
     */
    public TopicCompleteRequestModel(String servicePath, String tag) {
        super(servicePath, tag);
    }

    public String getAbsId() {
        return absId;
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

    public int getMark() {
        return mark;
    }

    public String getSectionid() {
        return sectionid;
    }

    public void setAbsId(String absId) {
        this.absId = absId;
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

    public void setMark(int mark) {
        this.mark = mark;
    }

    public void setSectionid(String sectionid) {
        this.sectionid = sectionid;
    }
}
