/*
 * Carries the parameters of one request as plain mutable state. The constructor passes servicePath
 * and tag unchanged to RequestModel, and the setters fill accesstoken, uid, absId and mark
 * afterwards. Each getter returns whatever was last set, with no checks or conversion.
 */
package com.sina.sina973.requestmodel;

import com.sina.engine.base.request.model.RequestModel;

public class RecordManagerModel extends RequestModel {

    private String accesstoken;
    private String uid;
    private String absId;
    /**
     * An int, so it reads 0 when never set, which a caller cannot tell apart from an explicit 0.
     */
    private int mark;

    public RecordManagerModel(String servicePath, String tag) {
        super(servicePath, tag);
    }

    public String getAbsId() {
        return absId;
    }

    public String getAccesstoken() {
        return accesstoken;
    }

    public int getMark() {
        return mark;
    }

    public String getUid() {
        return uid;
    }

    public void setAbsId(String absId) {
        this.absId = absId;
    }

    public void setAccesstoken(String accesstoken) {
        this.accesstoken = accesstoken;
    }

    public void setMark(int mark) {
        this.mark = mark;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

}
