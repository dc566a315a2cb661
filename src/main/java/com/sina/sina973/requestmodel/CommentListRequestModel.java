/*
 * Holds the parameters of one paged list request: the strings absId, imageid and sid, an action
 * string, type, and the paging values count, page and max_id; the URL and sub-protocol name go to
 * RequestModel.
 */
package com.sina.sina973.requestmodel;

import com.sina.engine.base.request.model.RequestModel;

public class CommentListRequestModel extends RequestModel {
    private static final long serialVersionUID = 1L;

    private String absId;
    private String action;
    /**
     * count, page and type are ints and read 0 until set; the class does not bound them, so a
     * negative page or a count of 0 is kept as given.
     */
    private int count;
    private String imageid;
    /**
     * max_id is a string and starts null, separate from page; nothing here ties the two together.
     */
    private String max_id;
    private int page;
    private String sid;
    private int type;

    public CommentListRequestModel(String requestUrl, String subProtocolName) {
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

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getImageid() {
        return imageid;
    }

    public void setImageid(String imageid) {
        this.imageid = imageid;
    }

    public String getMax_id() {
        return max_id;
    }

    public void setMax_id(String max_id) {
        this.max_id = max_id;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
