package com.sina.sina973.dbmodel;

import com.sina.sina973.returnmodel.BaseModel;

/**
 * One entry of a search history kept in the local object store: the searched text, and for a
 * board search whether that board forbids posting (with its message).
 */
public class SearchRecordModel extends BaseModel {
    private String recordName;
    private boolean forbidPost;
    private String forbidPostMsg;

    public String getRecordName() {
        return recordName;
    }

    public void setRecordName(String recordName) {
        this.recordName = recordName;
    }

    public boolean isForbidPost() {
        return forbidPost;
    }

    public String getForbidPostMsg() {
        return forbidPostMsg;
    }
}
