/*
 * Wraps one headUrl string, returned as set, or null before any set.
 */
package com.sina.sina973.returnmodel;

public class EditUserInfoModel extends BaseModel {
    private static final long serialVersionUID = 1L;

    private String headUrl;

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }
}
