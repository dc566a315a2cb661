/*
 * Wraps a list of CheckCollectGameDetailModel results, each an absId with its favorited flag, and
 * objectUpdate replaces it from another instance.
 */
package com.sina.sina973.returnmodel;

import com.sina.engine.base.db4o.ObjectUpdatable;

import java.util.List;

public class CheckCollectGameReturnModel extends BaseModel implements ObjectUpdatable<CheckCollectGameReturnModel> {
    private List<CheckCollectGameDetailModel> list;

    public List<CheckCollectGameDetailModel> getList() {
        return this.list;
    }

    public void setList(List<CheckCollectGameDetailModel> list) {
        this.list = list;
    }

    /**
     * Takes over the other instance's list reference rather than copying its elements. Null input
     * changes nothing.
     */
    public void objectUpdate(CheckCollectGameReturnModel object) {
        if (object != null) {
            setList(object.getList());
        }
    }
}
