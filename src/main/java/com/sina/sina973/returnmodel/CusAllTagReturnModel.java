package com.sina.sina973.returnmodel;

import com.sina.engine.base.db4o.b;

import java.util.List;

/**
 * The game tags a first-run user can pick from (app/user/waitingSelectionTag).
 */
public class CusAllTagReturnModel extends BaseModel implements b<CusAllTagReturnModel> {
    private List<GameTag> tags;

    public List<GameTag> getTags() {
        return this.tags;
    }

    public void setTags(List<GameTag> tags) {
        this.tags = tags;
    }

    public void objectUpdate(CusAllTagReturnModel object) {
        if (object != null) {
            setTags(object.getTags());
        }
    }
}
