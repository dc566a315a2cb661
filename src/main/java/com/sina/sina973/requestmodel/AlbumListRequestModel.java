/*
 * Holds a paged album-list query: a keyword plus a page number and a count per page, with no login
 * fields.
 */
package com.sina.sina973.requestmodel;

import com.sina.engine.base.request.model.RequestModel;

public class AlbumListRequestModel extends RequestModel {
    private static final long serialVersionUID = 1L;

    /**
     * count and page are ints that read 0 until set; UserDetailFragment's own paged request starts
     * at page 1 with ApiUrls.pageSize.
     */
    private int count;
    private String keyword;
    private int page;

    public AlbumListRequestModel(String requestUrl, String subProtocolName) {
        super(requestUrl, subProtocolName);
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
