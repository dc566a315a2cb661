/*
 * Carries six parameters of one request, five strings and an int type; the constructor hands the
 * URL and sub-protocol name to RequestModel and setters store the rest unchecked.
 */
package com.sina.sina973.requestmodel;

import com.sina.engine.base.request.model.RequestModel;

public class CommentAddAgreeRequestModel extends RequestModel {
    private static final long serialVersionUID = 1L;

    private String absId;
    private String action;
    /**
     * id, imageid and sid are separate fields, each null until set; the class does not require any
     * of them or check that they agree.
     */
    private String id;
    private String imageid;
    private String sid;
    /**
     * type reads 0 before setType runs.
     */
    private int type;

    public CommentAddAgreeRequestModel(String requestUrl, String subProtocolName) {
        super(requestUrl, subProtocolName);
    }

    public String getAbsId() {
        return absId;
    }

    public void setAbsId(String absId) {
        this.absId = absId;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImageid() {
        return imageid;
    }

    public void setImageid(String imageid) {
        this.imageid = imageid;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
