/*
 * Request model with the area_type and top_type strings plus count, page and max_id, and no
 * deadline, gtoken or guid. The constructor forwards the URL and sub-protocol name to
 * RequestModel.
 */
package com.sina.sina973.requestmodel;

import com.sina.engine.base.request.model.RequestModel;

public class RankNewRequestModel extends RequestModel {
    private static final long serialVersionUID = 1L;

    /**
     * Both type fields are plain Strings; no allowed values are checked, and either may be null.
     */
    private String area_type;
    private String top_type;
    /**
     * count and page default to 0.
     */
    private int count;
    private String max_id;
    private int page;

    public RankNewRequestModel(String requestUrl, String subProtocolName) {
        super(requestUrl, subProtocolName);
    }

    public String getArea_type() {
        return area_type;
    }

    public void setArea_type(String area_type) {
        this.area_type = area_type;
    }

    public String getTop_type() {
        return top_type;
    }

    public void setTop_type(String top_type) {
        this.top_type = top_type;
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
}
