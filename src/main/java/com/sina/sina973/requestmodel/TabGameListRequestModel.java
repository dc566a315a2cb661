/*
 * Holds the query of one list request: max_id, tag_id, filter, sort, page, count and badgeType,
 * with no deadline, gtoken or guid fields. The constructor forwards servicePath and tag to
 * RequestModel, and the setters store each value as given.
 */
package com.sina.sina973.requestmodel;

import com.sina.engine.base.request.model.RequestModel;

public class TabGameListRequestModel extends RequestModel {

    private String max_id;
    /**
     * tag_id is a field of its own, separate from the tag passed to the constructor, which goes to
     * RequestModel.
     */
    private String tag_id;
    private String filter;
    private String sort;
    /**
     * page and count are ints that read 0 until set; no bound or sign check is applied.
     */
    private int page;
    private int count;

    /**
     * Set independently of the query fields above; it is a String with no fixed set of values
     * enforced here.
     */
    private String badgeType;

    public TabGameListRequestModel(String servicePath, String tag) {
        super(servicePath, tag);
    }

    public String getBadgeType() {
        return badgeType;
    }

    public int getCount() {
        return count;
    }

    public String getFilter() {
        return filter;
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

    public String getTag_id() {
        return tag_id;
    }

    public void setBadgeType(String badgeType) {
        this.badgeType = badgeType;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setFilter(String filter) {
        this.filter = filter;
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

    public void setTag_id(String tag_id) {
        this.tag_id = tag_id;
    }
}
