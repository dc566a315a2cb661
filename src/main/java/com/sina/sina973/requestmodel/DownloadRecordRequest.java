/*
 * Request model that adds a single identifier string, with one getter and one setter, to the base
 * URL and action kept by RequestModel.
 */
package com.sina.sina973.requestmodel;

import com.sina.engine.base.request.model.RequestModel;

public class DownloadRecordRequest extends RequestModel {
    private String identifier;
    public DownloadRecordRequest(String baseUrl, String action) {
        super(baseUrl, action);
    }

    public void setIdentifier(String identifier){
        this.identifier = identifier;
    }

    public String getIdentifier(){
        return this.identifier;
    }
}
