/*
 * Holds a paged list query with count, page and a max_id string, and no login fields.
 */
package com.sina.sina973.requestmodel;

import com.sina.engine.base.request.model.RequestModel;

public class AnliRequestModel extends RequestModel {
    private static final long serialVersionUID = 1L;

    /**
     * count and page are longs here, while AlbumListRequestModel and AttendUserListRequestModel
     * use int for the same pair.
     */
    private long count;
    private String max_id;
    private long page;

    public AnliRequestModel(String requestUrl, String subProtocolName) {
        super(requestUrl, subProtocolName);
    }

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public String getMax_id() {
        return max_id;
    }

    public void setMax_id(String max_id) {
        this.max_id = max_id;
    }

    public long getPage() {
        return page;
    }

    public void setPage(long page) {
        this.page = page;
    }
}
