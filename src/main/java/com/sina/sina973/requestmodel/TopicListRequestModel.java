/*
 * Holds the list-query parameters sort, count, type, absId, page and max_id, and exposes TYPE_ALL
 * and TYPE_ELITE as candidate values for type. servicePath and tag go straight to RequestModel,
 * and the other fields are set through setters that accept any value.
 */
package com.sina.sina973.requestmodel;

import com.sina.engine.base.request.model.RequestModel;

public class TopicListRequestModel extends RequestModel {
    private String sort;
    private int count;
    private String type;
    private static final long serialVersionUID = 1L;
    private String absId;
    /**
     * page and count are ints defaulting to 0; max_id defaults to null.
     */
    private int page;
    private String max_id;
    /**
     * setType does not compare its argument with these constants, so type may hold any String,
     * including one that matches neither.
     */
    public static String TYPE_ALL = "";
    public static String TYPE_ELITE = "elite";

    public TopicListRequestModel(String servicePath, String tag) {
        super(servicePath, tag);
    }

    public String getAbsId() {
        return absId;
    }

    public int getCount() {
        return count;
    }

    public String getMax_id() {
        return max_id;
    }

    public int getPage() {
        return page;
    }

    public String getSort() {
        return sort;
    }

    public String getType() {
        return type;
    }

    public void setAbsId(String absId) {
        this.absId = absId;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setMax_id(String max_id) {
        this.max_id = max_id;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public void setType(String type) {
        this.type = type;
    }

}
