/*
 * Pairs an absId with a favorited flag for one game, and objectUpdate can overwrite both from
 * another instance.
 */
package com.sina.sina973.returnmodel;

import com.sina.engine.base.db4o.ObjectUpdatable;

public class CheckCollectGameDetailModel extends BaseModel implements ObjectUpdatable<CheckCollectGameDetailModel> {
    private String absId;
    private boolean favorited;

    public String getAbsId() {
        return this.absId;
    }

    public boolean isFavorited() {
        return this.favorited;
    }

    public void setAbsId(String absId) {
        this.absId = absId;
    }

    public void setFavorited(boolean favorited) {
        this.favorited = favorited;
    }

    /**
     * A null argument is ignored. Otherwise absId and favorited both come from the other instance,
     * so a null absId there clears this one and a false flag replaces a true one.
     */
    public void objectUpdate(CheckCollectGameDetailModel object) {
        if (object != null) {
            setAbsId(object.getAbsId());
            setFavorited(object.isFavorited());
        }
    }
}
