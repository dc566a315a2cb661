/*
 * Request model carrying one tags string, null until setTags runs, besides the base URL and
 * action.
 */
package com.sina.sina973.requestmodel;

import com.sina.engine.base.request.model.RequestModel;

public class GetCusGameRequestModel extends RequestModel {
    private String tags;

    public GetCusGameRequestModel(String baseUrl, String action) {
        super(baseUrl, action);
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }
}
