/*
 * Holds an attend or cancel-attend request, as its MARK constants name them: an ids string, an int
 * mark and the login fields guid, gtoken and deadline.
 */
package com.sina.sina973.requestmodel;

import com.sina.engine.base.request.model.RequestModel;

public class AttendBoardRequestModel extends RequestModel {
    /**
     * MARK_ATTEND (1) and MARK_ATTEND_CANCEL (0) are the values meant for mark; since mark also
     * reads 0 before setMark, an unset mark equals MARK_ATTEND_CANCEL.
     */
    public static final int MARK_ATTEND = 1;
    public static final int MARK_ATTEND_CANCEL = 0;

    private static final long serialVersionUID = 1L;

    private String deadline;
    private String gtoken;
    private String guid;
    private String ids;
    private int mark;

    /**
     * Passes both arguments to RequestModel unchanged.
     */
    public AttendBoardRequestModel(String requestUrl, String subProtocolName) {
        super(requestUrl, subProtocolName);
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

    public String getIds() {
        return ids;
    }

    public void setIds(String ids) {
        this.ids = ids;
    }

    public int getMark() {
        return mark;
    }

    public void setMark(int mark) {
        this.mark = mark;
    }
}
