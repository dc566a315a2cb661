/*
 * Holds one forum-comment request: content, absId, parentId, replyId and an int mark, alongside
 * deadline, gtoken and guid. servicePath and tag go straight to RequestModel's constructor, and
 * the rest is mutable state set afterwards. Any combination of parentId and replyId, both null
 * included, is stored as given.
 */
package com.sina.sina973.requestmodel;

import com.sina.engine.base.request.model.RequestModel;

public class SendForumCommentRequestModel extends RequestModel {
    /**
     * Defaults to 0 when setMark is never called.
     */
    private int mark;
    private String content;
    /**
     * parentId and replyId are independent Strings; nothing here links one to the other or checks
     * that either refers to anything.
     */
    private String parentId;
    private String replyId;
    private String absId;
    /**
     * Fixed version identifier, read by Java serialization when an instance is serialized.
     */
    private static final long serialVersionUID = 1L;
    private String deadline;
    private String gtoken;
    private String guid;

    public SendForumCommentRequestModel(String servicePath, String tag) {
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

    public String getGtoken() {
        return gtoken;
    }

    public String getGuid() {
        return guid;
    }

    public int getMark() {
        return mark;
    }

    public String getParentId() {
        return parentId;
    }

    public String getReplyId() {
        return replyId;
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

    public void setGtoken(String gtoken) {
        this.gtoken = gtoken;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setMark(int mark) {
        this.mark = mark;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setReplyId(String replyId) {
        this.replyId = replyId;
    }
}
