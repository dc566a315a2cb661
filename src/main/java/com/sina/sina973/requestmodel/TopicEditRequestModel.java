/*
 * Collects one topic edit: title, medias, sectionid, absId and an int mark, along with deadline,
 * gtoken and guid. The constructor passes servicePath and tag to RequestModel. The remaining
 * fields are mutable and can be set in any order, since no setter depends on another field.
 */
package com.sina.sina973.requestmodel;

import com.sina.engine.base.request.model.RequestModel;

public class TopicEditRequestModel extends RequestModel {
    private int mark;
    private String sectionid;
    /**
     * medias is one String; any list of media items must already be encoded into it before
     * setMedias is called.
     */
    private String medias;
    /**
     * Stored as given; an empty or null title passes through unchecked.
     */
    private String title;
    /**
     * Version identifier for Java serialization; keeping it fixed keeps serialized forms
     * compatible.
     */
    private static final long serialVersionUID = 1L;
    private String absId;
    private String deadline;
    private String gtoken;
    private String guid;

    public TopicEditRequestModel(String servicePath, String tag) {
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

    public String getMedias() {
        return medias;
    }

    public String getSectionid() {
        return sectionid;
    }

    public String getTitle() {
        return title;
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

    public void setMedias(String medias) {
        this.medias = medias;
    }

    public void setSectionid(String sectionid) {
        this.sectionid = sectionid;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
