package com.sina.sina973.dbmodel;

import com.sina.sina973.returnmodel.BaseModel;

/**
 * One search the user made, kept in the search-record store; a forum section record also says
 * whether posting in it is forbidden, and why.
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

    public void setForbidPost(boolean forbidPost) {
        this.forbidPost = forbidPost;
    }

    public String getForbidPostMsg() {
        return forbidPostMsg;
    }

    public void setForbidPostMsg(String forbidPostMsg) {
        this.forbidPostMsg = forbidPostMsg;
    }
}
