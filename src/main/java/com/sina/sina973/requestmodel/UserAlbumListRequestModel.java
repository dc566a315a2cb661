/*
 * Carries one list request for a given userid: page, count, max_id and an int mark, plus deadline,
 * gtoken and guid. The constructor forwards servicePath and tag to RequestModel. Every other field
 * is filled afterwards through a setter that stores its argument unchecked.
 */
package com.sina.sina973.requestmodel;

import com.sina.engine.base.request.model.RequestModel;

public class UserAlbumListRequestModel extends RequestModel {
    /**
     * page, count and mark are ints that read 0 until set, so an unset count cannot be told apart
     * from an explicit 0.
     */
    private int page;
    private int count;
    private int mark;
    private String max_id;
    /**
     * userid is a field of its own, distinct from guid below; each is set separately.
     */
    private String userid;
    private String deadline;
    private String gtoken;
    private String guid;

    public UserAlbumListRequestModel(String servicePath, String tag) {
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

    public int getMark() {
        return mark;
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

    public void setMark(int mark) {
        this.mark = mark;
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
