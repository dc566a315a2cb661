/*
 * Carries seven string parameters of one request, id, obj, reason and addMsg along with deadline,
 * gtoken and guid; the constructor sends the URL and sub-protocol name to RequestModel.
 */
package com.sina.sina973.requestmodel;

import com.sina.engine.base.request.model.RequestModel;

public class ComplainRequestModel extends RequestModel {
    private static final long serialVersionUID = 1L;

    /**
     * addMsg, like every field here, starts null and is stored as given; no length limit, trimming
     * or empty-string check applies.
     */
    private String addMsg;
    private String deadline;
    private String gtoken;
    private String guid;
    private String id;
    /**
     * obj and reason are plain strings; the class lists no allowed values for either.
     */
    private String obj;
    private String reason;

    public ComplainRequestModel(String requestUrl, String subProtocolName) {
        super(requestUrl, subProtocolName);
    }

    public String getAddMsg() {
        return addMsg;
    }

    public void setAddMsg(String addMsg) {
        this.addMsg = addMsg;
    }

    public String getDeadline() {
        return deadline;
    }

    public void setDeadline(String deadline) {
        this.deadline = deadline;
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

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getObj() {
        return obj;
    }

    public void setObj(String obj) {
        this.obj = obj;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
