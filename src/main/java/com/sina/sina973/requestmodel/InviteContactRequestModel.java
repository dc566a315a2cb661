/*
 * Holds five string parameters of one request, deadline, gtoken, guid, name and phone, with the
 * URL and sub-protocol name forwarded to RequestModel by the constructor.
 */
package com.sina.sina973.requestmodel;

import com.sina.engine.base.request.model.RequestModel;

public class InviteContactRequestModel extends RequestModel {
    private static final long serialVersionUID = 1L;

    private String deadline;
    private String gtoken;
    private String guid;
    /**
     * name and phone are one pair of strings, so each model holds a single name and phone; nothing
     * checks the phone format or a blank name.
     */
    private String name;
    private String phone;

    public InviteContactRequestModel(String requestUrl, String subProtocolName) {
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
