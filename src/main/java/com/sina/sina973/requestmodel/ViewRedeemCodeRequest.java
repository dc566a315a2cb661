/*
 * Gathers the identifiers for viewing one redeem code (absId, gameid), a share platform and the
 * session strings on a RequestModel built from a URL and sub-protocol name. Each setter stores its
 * argument directly. Every field is null until set, and an empty string is kept as given.
 */
package com.sina.sina973.requestmodel;

import com.sina.engine.base.request.model.RequestModel;

public class ViewRedeemCodeRequest extends RequestModel {
    private static final long serialVersionUID = 1L;

    private String absId;
    private String deadline;
    private String gameid;
    private String gtoken;
    private String guid;
    /**
     * sharePlatform is free text; the class defines no allowed values for it.
     */
    private String sharePlatform;

    public ViewRedeemCodeRequest(String requestUrl, String subProtocolName) {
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

    public String getSharePlatform() {
        return sharePlatform;
    }

    public void setSharePlatform(String sharePlatform) {
        this.sharePlatform = sharePlatform;
    }
}
