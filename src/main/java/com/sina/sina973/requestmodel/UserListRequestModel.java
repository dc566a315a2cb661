/*
 * Carries list-request parameters on a RequestModel: the constructor passes the URL and
 * sub-protocol name to the superclass, and callers fill page, count and param through the setters.
 */
package com.sina.sina973.requestmodel;

import com.sina.engine.base.request.model.RequestModel;

public class UserListRequestModel extends RequestModel {
    private static final long serialVersionUID = 1L;

    /**
     * count and page start at 0, and the setters store any int unchecked, negatives included;
     * param stays null until setParam runs.
     */
    private int count;
    private int page;
    private String param;

    public UserListRequestModel(String requestUrl, String subProtocolName) {
        super(requestUrl, subProtocolName);
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }
}
