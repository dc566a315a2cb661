/*
 * Holds one int state as a BaseModel bean; it is 0 until setState stores another value.
 */
package com.sina.sina973.returnmodel;

public class CollectStatusModel extends BaseModel {
    private static final long serialVersionUID = 1L;

    private int state;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
