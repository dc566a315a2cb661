/*
 * Holds one page of user gifts from a list request, with a status string and a message. The
 * PageStatus answers come from data alone.
 */
package com.sina.sina973.usergift;

import com.sina.engine.base.db4o.ObjectUpdatable;
import com.sina.sina973.returnmodel.BaseModel;

import java.util.List;

public class UserGiftFullModel extends BaseModel implements ObjectUpdatable<UserGiftFullModel>,
        RequestJsonResult.PageStatus {
    private static final long serialVersionUID = 1L;

    private String result;
    private List<UserGiftModel> data;
    private String message;

    /**
     * Empty, so nothing is carried over from oldObject.
     */
    @Override
    public void objectUpdate(UserGiftFullModel oldObject) {
    }

    @Override
    public String httpStatus() {
        // The raw result string is reported as the HTTP status.
        return result;
    }

    @Override
    public boolean isLegal() {
        // A null list makes all four checks false. A non-empty list is both legal and has more,
        // while an empty one is both no-more and empty.
        return data != null && data.size() > 0;
    }

    @Override
    public boolean hasMore() {
        return data != null && data.size() > 0;
    }

    @Override
    public boolean isNoMore() {
        return data != null && data.size() == 0;
    }

    @Override
    public boolean isEmpty() {
        return data != null && data.size() == 0;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public List<UserGiftModel> getData() {
        return data;
    }

    public void setData(List<UserGiftModel> data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
