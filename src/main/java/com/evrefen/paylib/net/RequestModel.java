/*
 * Holds the six create-order values, all strings, each with a plain getter and setter, as a
 * RequestParams subclass; a field that is never set stays null.
 */
package com.evrefen.paylib.net;

import com.evrefen.netlib.param.request.RequestParams;

/**
 * Parameters of a pay request (create order): each field with a value is sent, read through its
 * getter.
 */
public class RequestModel extends RequestParams {
    private String absId;
    /**
     * Kept as a string; this class does no parsing or checking of it.
     */
    private String deadline;
    /**
     * Spelled gameid here, unlike gameId in OrderModel; the two are separate fields.
     */
    private String gameid;
    private String gtoken;
    private String guid;
    /**
     * A plain string with no check against any list of channels.
     */
    private String payChannel;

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

    public String getGameid() {
        return gameid;
    }

    public void setGameid(String gameid) {
        this.gameid = gameid;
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

    public String getPayChannel() {
        return payChannel;
    }

    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
    }
}
