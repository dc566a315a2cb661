/*
 * Carries five parameters of one request, four strings and an int type, alongside the URL and
 * sub-protocol name that the constructor forwards to RequestModel.
 */
package com.sina.sina973.requestmodel;

import com.sina.engine.base.request.model.RequestModel;

public class CollectRequestModel extends RequestModel {
    private static final long serialVersionUID = 1L;

    private String absId;
    private String action;
    /**
     * type reads 0 until set; the strings start null, and no setter checks or changes its value.
     */
    private int type;
    private String uid;
    private String webTitle;

    public CollectRequestModel(String requestUrl, String subProtocolName) {
        super(requestUrl, subProtocolName);
    }

    public String getAbsId() {
        return absId;
    }

    public void setAbsId(String absId) {
        this.absId = absId;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getWebTitle() {
        return webTitle;
    }

    /**
     * webTitle is stored as given, with no length limit or trimming.
     */
    public void setWebTitle(String webTitle) {
        this.webTitle = webTitle;
    }
}
