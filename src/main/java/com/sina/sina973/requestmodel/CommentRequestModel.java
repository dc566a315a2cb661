/*
 * Carries the parameters of one paged request about the item named by absId, along with deadline,
 * gtoken and guid strings; the constructor passes the URL and sub-protocol name to RequestModel.
 */
package com.sina.sina973.requestmodel;

import com.sina.engine.base.request.model.RequestModel;

public class CommentRequestModel extends RequestModel {
    /**
     * Named values for type; setType still accepts any string, and a model whose type was never
     * set returns null, not either constant.
     */
    public static final String TYPE_ALBUMS = "albums";
    public static final String TYPE_COLLECTION = "collection";

    private static final long serialVersionUID = 1L;

    private String absId;
    /**
     * count and page read 0 until set, and max_id reads null; none is range-checked.
     */
    private int count;
    private String deadline;
    private String gtoken;
    private String guid;
    private String max_id;
    private int page;
    private String type;

    public CommentRequestModel(String requestUrl, String subProtocolName) {
        super(requestUrl, subProtocolName);
    }

    public String getAbsId() {
        return absId;
    }

    public void setAbsId(String absId) {
        this.absId = absId;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getDeadline() {
        return deadline;
    }

    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }

    public String getGtoken() {
        return gtoken;
    }

    public void setGtoken(String gtoken) {
        this.gtoken = gtoken;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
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

    public String getType() {
        return type;
    }

    /**
     * Compare the stored value against TYPE_ALBUMS or TYPE_COLLECTION with equals, since these are
     * strings.
     */
    public void setType(String type) {
        this.type = type;
    }
}
