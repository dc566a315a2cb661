/*
 * Holds an add-game request: an absId and a collectionId, sent with the caller's guid, gtoken and
 * deadline.
 */
package com.sina.sina973.requestmodel;

import com.sina.engine.base.request.model.RequestModel;

public class AddGameRequestModel extends RequestModel {
    private static final long serialVersionUID = 1L;

    /**
     * Every field here is a String and stays null until its setter is called.
     */
    private String absId;
    private String collectionId;
    private String deadline;
    private String gtoken;
    private String guid;

    /**
     * Passes requestUrl and subProtocolName to RequestModel unchanged; UserDetailFragment uses a
     * base URL and an API path in this position.
     */
    public AddGameRequestModel(String requestUrl, String subProtocolName) {
        super(requestUrl, subProtocolName);
    }

    public String getAbsId() {
        return absId;
    }

    public void setAbsId(String absId) {
        this.absId = absId;
    }

    public String getCollectionId() {
        return collectionId;
    }

    public void setCollectionId(String collectionId) {
        this.collectionId = collectionId;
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
}
