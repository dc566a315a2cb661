/*
 * Request model pairing an int mark with the string fields absId, type, reason, deadline, gtoken
 * and guid; the parent RequestModel keeps the URL and sub-protocol name passed to the constructor.
 */
package com.sina.sina973.requestmodel;

import com.sina.engine.base.request.model.RequestModel;

public class OfflineContentRequestModel extends RequestModel {
    private static final long serialVersionUID = 1L;

    private String absId;
    private String deadline;
    private String gtoken;
    private String guid;
    /**
     * Primitive int, so an unset mark reads as 0 and cannot be told apart from an explicit 0;
     * MyMessageRequestModel keeps its mark as a String instead.
     */
    private int mark;
    private String type;
    /**
     * May stay null, and setReason stores whatever it is given.
     */
    private String reason;

    public OfflineContentRequestModel(String requestUrl, String subProtocolName) {
        super(requestUrl, subProtocolName);
    }

    public String getAbsId() {
        return absId;
    }

    public void setAbsId(String absId) {
        this.absId = absId;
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

    public int getMark() {
        return mark;
    }

    public void setMark(int mark) {
        this.mark = mark;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
