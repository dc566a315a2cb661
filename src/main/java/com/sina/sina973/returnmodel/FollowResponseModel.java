/*
 * Holds a single int point count with a getter and setter.
 */
package com.sina.sina973.returnmodel;

public class FollowResponseModel extends BaseModel {
    private int mPointCount;

    public int getMPointCount() {
        return this.mPointCount;
    }

    public void setMPointCount(int mPointCount) {
        this.mPointCount = mPointCount;
    }
}
