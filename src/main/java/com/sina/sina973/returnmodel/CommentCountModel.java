/*
 * Wraps a single int count, which reads 0 until setCount is called.
 */
package com.sina.sina973.returnmodel;

public class CommentCountModel extends BaseModel {
    private static final long serialVersionUID = 1L;

    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
