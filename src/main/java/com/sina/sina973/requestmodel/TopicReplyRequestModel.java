/*
 * Carries one reply request: topicid, title, medias, absId and an int mark, plus deadline, gtoken
 * and guid. The constructor forwards servicePath and tag to RequestModel. After that, each field
 * is set through its setter and read back unchanged by its getter.
 */
package com.sina.sina973.requestmodel;

import com.sina.engine.base.request.model.RequestModel;

public class TopicReplyRequestModel extends RequestModel {
    /**
     * Reads 0 until setMark runs; any int is accepted.
     */
    private int mark;
    /**
     * topicid and absId are separate Strings; nothing here checks that they agree or that either
     * is set.
     */
    private String topicid;
    /**
     * medias holds a single String, so the caller must encode several media entries into it.
     */
    private String medias;
    private String title;
    /**
     * Version identifier used by Java serialization; altering it breaks reading of previously
     * serialized instances.
     */
    private static final long serialVersionUID = 1L;
    private String absId;
    private String deadline;
    private String gtoken;
    private String guid;

    public TopicReplyRequestModel(String servicePath, String tag) {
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

    public String getTitle() {
        return title;
    }

    public String getTopicid() {
        return topicid;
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

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTopicid(String topicid) {
        this.topicid = topicid;
    }
}
