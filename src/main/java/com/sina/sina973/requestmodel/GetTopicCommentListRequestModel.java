/*
 * Holds the parameters of one paged list request: absId, anchorId and sort strings plus count,
 * page and max_id; the constructor hands the URL and sub-protocol name to RequestModel.
 */
package com.sina.sina973.requestmodel;

import com.sina.engine.base.request.model.RequestModel;

public class GetTopicCommentListRequestModel extends RequestModel {
    private static final long serialVersionUID = 1L;

    private String absId;
    /**
     * anchorId and max_id are separate strings; both start null and nothing here requires one when
     * the other is set.
     */
    private String anchorId;
    /**
     * count and page read 0 until set and are not range-checked.
     */
    private int count;
    private String max_id;
    private int page;
    private String sort;

    public GetTopicCommentListRequestModel(String requestUrl, String subProtocolName) {
        super(requestUrl, subProtocolName);
    }

    public String getAbsId() {
        return absId;
    }

    public void setAbsId(String absId) {
        this.absId = absId;
    }

    public String getAnchorId() {
        return anchorId;
    }

    public void setAnchorId(String anchorId) {
        this.anchorId = anchorId;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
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
