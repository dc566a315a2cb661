/*
 * Carries a list request for one userid: page, max_id and count, plus deadline, gtoken and guid.
 * The constructor forwards servicePath and tag to RequestModel. The rest is mutable state filled
 * through setters in any order, since none depends on another.
 */
package com.sina.sina973.requestmodel;

import com.sina.engine.base.request.model.RequestModel;

public class UserForumReplyRequestModel extends RequestModel {
    /**
     * page and count are ints that read 0 until set; max_id reads null, and no setter checks its
     * argument.
     */
    private int page;
    private String max_id;
    private int count;
    /**
     * Kept apart from guid; the two are independent fields.
     */
    private String userid;
    private String deadline;
    private String gtoken;
    private String guid;

    public UserForumReplyRequestModel(String servicePath, String tag) {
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

    public String getUserid() {
        return userid;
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

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
