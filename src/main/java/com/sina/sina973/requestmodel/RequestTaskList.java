/*
 * Request model with no fields of its own beyond the base URL and action.
 */
package com.sina.sina973.requestmodel;

import com.sina.engine.base.request.model.RequestModel;

public class RequestTaskList extends RequestModel {
    public RequestTaskList(String baseUrl, String action) {
        super(baseUrl, action);
    }
}
