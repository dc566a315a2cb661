/*
 * Holds list-request parameters as mutable fields. The constructor hands servicePath and tag
 * straight to RequestModel, and page, count, max_id, deadline, gtoken and guid are filled through
 * setters. No setter checks its value, so a negative page or count is stored as given.
 */
package com.sina.sina973.requestmodel;

import com.sina.engine.base.request.model.RequestModel;

public class RedPacketListRequestModel extends RequestModel {
    /**
     * page and count are primitive ints and read 0 until set; max_id and the three other String
     * fields read null until set.
     */
    private int page;
    private int count;
    private String max_id;
    private String deadline;
    private String gtoken;
    private String guid;

    public RedPacketListRequestModel(String servicePath, String tag) {
        super(servicePath, tag);
    }

    public int getCount() {
        return count;
    }

    public String getDeadline() {
        return deadline;
    }

    public String getGtoken() {
        return gtoken;
    }

    public String getGuid() {
        return guid;
    }

    public String getMax_id() {
        return max_id;
    }

    public int getPage() {
        return page;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }

    public void setGtoken(String gtoken) {
        this.gtoken = gtoken;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setMax_id(String max_id) {
        this.max_id = max_id;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
