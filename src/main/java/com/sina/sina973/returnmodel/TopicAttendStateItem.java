/*
 * Pairs a topic id with a favorited flag. objectUpdate copies both values in place from a non-null
 * newer instance.
 */
package com.sina.sina973.returnmodel;

import com.sina.engine.base.db4o.ObjectUpdatable;

public class TopicAttendStateItem extends BaseModel implements ObjectUpdatable<TopicAttendStateItem> {

    private String absId;
    /**
     * Defaults to false, so an item whose flag was never set reads as not favorited.
     */
    private boolean favorited;

    public String getAbsId() {
        return this.absId;
    }

    public boolean isFavorited() {
        return this.favorited;
    }

    public void setAbsId(String absId_) {
        this.absId = absId_;
    }

    public void setFavorited(boolean favorited_) {
        this.favorited = favorited_;
    }

    @Override
    public void objectUpdate(TopicAttendStateItem newObj) {
        if (newObj != null) {
            setFavorited(newObj.isFavorited());
            setAbsId(newObj.getAbsId());
        }
    }
}
