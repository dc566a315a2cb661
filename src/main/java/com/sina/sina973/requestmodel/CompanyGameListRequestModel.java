/*
 * Holds the parameters of one paged list request: developer_id, filter and sort strings plus
 * count, page and max_id; the URL and sub-protocol name go to RequestModel in the constructor.
 */
package com.sina.sina973.requestmodel;

import com.sina.engine.base.request.model.RequestModel;

public class CompanyGameListRequestModel extends RequestModel {
    private static final long serialVersionUID = 1L;

    /**
     * count and page read 0 until their setters run, and any int is stored unchecked.
     */
    private int count;
    private String developer_id;
    /**
     * filter and sort are free strings; the class defines no allowed values and starts both as
     * null.
     */
    private String filter;
    private String max_id;
    private int page;
    private String sort;

    public CompanyGameListRequestModel(String requestUrl, String subProtocolName) {
        super(requestUrl, subProtocolName);
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getDeveloper_id() {
        return developer_id;
    }

    public void setDeveloper_id(String developer_id) {
        this.developer_id = developer_id;
    }

    public String getFilter() {
        return filter;
    }

    public void setFilter(String filter) {
        this.filter = filter;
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

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }
}
