/*
 * Wraps a list of GameTag objects, stored and returned by reference, null until set.
 */
package com.sina.sina973.returnmodel;

import java.util.List;

public class CusAllTagReturnModel extends BaseModel {
    private static final long serialVersionUID = 1L;

    private List<GameTag> tags;

    public List<GameTag> getTags() {
        return tags;
    }

    public void setTags(List<GameTag> tags) {
        this.tags = tags;
    }
}
