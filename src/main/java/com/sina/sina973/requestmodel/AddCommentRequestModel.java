/*
 * Holds the fields of an add-comment request: the target absId and a parentId, the comment content
 * and imageid, an action and an int type, and the sender's uid, sid and token. Each field is a
 * plain value that its getter returns exactly as set.
 */
package com.sina.sina973.requestmodel;

import com.sina.engine.base.request.model.RequestModel;

public class AddCommentRequestModel extends RequestModel {
    private static final long serialVersionUID = 1L;

    private String absId;
    private String action;
    private String content;
    private String imageid;
    private String parentId;
    private String sid;
    private String token;
    /**
     * type is an int that reads 0 until setType is called, while the String fields stay null when
     * unset.
     */
    private int type;
    private String uid;

    /**
     * Passes requestUrl and subProtocolName to RequestModel unchanged; all other fields are set
     * afterwards through setters.
     */
    public AddCommentRequestModel(String requestUrl, String subProtocolName) {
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImageid() {
        return imageid;
    }

    public void setImageid(String imageid) {
        this.imageid = imageid;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
