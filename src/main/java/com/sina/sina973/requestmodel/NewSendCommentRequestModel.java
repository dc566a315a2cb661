/*
 * Seven string parameters for a request: absId, content, emoj, type, deadline, gtoken and guid.
 * Each is stored and returned unchanged, and the URL and sub-protocol name go to RequestModel at
 * construction.
 */
package com.sina.sina973.requestmodel;

import com.sina.engine.base.request.model.RequestModel;

public class NewSendCommentRequestModel extends RequestModel {
    private static final long serialVersionUID = 1L;

    /**
     * Named absId, so the getter is getAbsId; LaxingDotaskRequestModel and
     * PromotionListRequestModel spell it absid with getAbsid, and JavaBean naming treats these as
     * different properties.
     */
    private String absId;
    private String content;
    private String deadline;
    private String emoj;
    private String gtoken;
    private String guid;
    /**
     * A String rather than an int, so no fixed set of values is enforced.
     */
    private String type;

    public NewSendCommentRequestModel(String requestUrl, String subProtocolName) {
        super(requestUrl, subProtocolName);
    }

    public String getAbsId() {
        return absId;
    }

    public void setAbsId(String absId) {
        this.absId = absId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDeadline() {
        return deadline;
    }

    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }

    public String getEmoj() {
        return emoj;
    }

    public void setEmoj(String emoj) {
        this.emoj = emoj;
    }

    public String getGtoken() {
        return gtoken;
    }

    public void setGtoken(String gtoken) {
        this.gtoken = gtoken;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
