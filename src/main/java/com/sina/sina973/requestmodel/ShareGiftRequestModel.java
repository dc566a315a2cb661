/*
 * Holds gameid with deadline, gtoken and guid for one request. servicePath and tag go unchanged to
 * RequestModel, and the four Strings remain null until set.
 */
package com.sina.sina973.requestmodel;

import com.sina.engine.base.request.model.RequestModel;

public class ShareGiftRequestModel extends RequestModel {

    /**
     * Version identifier consulted by Java serialization when an instance is serialized.
     */
    private static final long serialVersionUID = 1L;

    private String deadline;
    private String guid;
    private String gameid;
    private String gtoken;

    /**
     * Initialises only the inherited part; no field of this class is given a value here.
     */
    public ShareGiftRequestModel(String servicePath, String tag) {
        super(servicePath, tag);
    }

    public String getDeadline() {
        return deadline;
    }

    public String getGameid() {
        return gameid;
    }

    public String getGtoken() {
        return gtoken;
    }

    public String getGuid() {
        return guid;
    }

    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }

    public void setGameid(String gameid) {
        this.gameid = gameid;
    }

    public void setGtoken(String gtoken) {
        this.gtoken = gtoken;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }
}
