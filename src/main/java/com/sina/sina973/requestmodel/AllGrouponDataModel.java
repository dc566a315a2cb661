/*
 * Request model that carries a lastDate string, a filter string and a maxCount, on top of the base
 * URL and action held by RequestModel.
 */
package com.sina.sina973.requestmodel;

import com.sina.engine.base.request.model.RequestModel;

public class AllGrouponDataModel extends RequestModel{
    private String lastDate;
    private String filter;
    /**
     * As a primitive, maxCount is 0 until setMaxCount is called, never null.
     */
    private int maxCount;


    public String getFilter() {
        return filter;
    }

    public String getLastDate() {
        return lastDate;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public void setLastDate(String lastDate) {
        this.lastDate = lastDate;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public AllGrouponDataModel(String baseUrl, String action) {
        super(baseUrl, action);
    }
}
