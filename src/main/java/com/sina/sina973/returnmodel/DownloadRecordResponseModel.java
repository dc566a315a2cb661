/*
 * Stores an int client version code and a time string for one record, and objectUpdate overwrites
 * both from another instance.
 */
package com.sina.sina973.returnmodel;

import com.sina.engine.base.db4o.ObjectUpdatable;

public class DownloadRecordResponseModel extends BaseModel implements ObjectUpdatable<DownloadRecordResponseModel> {
    private static final long serialVersionUID = 1;
    private int clientVerionCode;
    private String time;

    public int getClientVerionCode() {
        return this.clientVerionCode;
    }

    public String getTime() {
        return this.time;
    }

    public void setClientVerionCode(int clientVerionCode) {
        this.clientVerionCode = clientVerionCode;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Calls the argument's getters without testing it, so it expects a non-null instance. Both
     * values are replaced, the time string by reference.
     */
    public void objectUpdate(DownloadRecordResponseModel obj) {
        setClientVerionCode(obj.getClientVerionCode());
        setTime(obj.getTime());
    }
}
