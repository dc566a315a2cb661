/*
 * Request model with no fields of its own; only the base URL and action reach RequestModel.
 */
package com.sina.sina973.requestmodel;

import com.sina.engine.base.request.model.RequestModel;

public class GetCusGameTagRequestModel extends RequestModel{
    public GetCusGameTagRequestModel(String baseUrl, String action) {
        super(baseUrl, action);
    }
}
