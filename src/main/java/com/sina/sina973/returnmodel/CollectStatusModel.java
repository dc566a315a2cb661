package com.sina.sina973.returnmodel;

/**
 * Whether the signed-in user has collected an item: state 1 means collected.
 */
public class CollectStatusModel extends BaseModel {
    private int state;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
