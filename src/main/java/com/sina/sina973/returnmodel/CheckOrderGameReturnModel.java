/*
 * Holds the list of CheckOrderGameDetailModel results, and objectUpdate can take over another
 * instance's list.
 */
package com.sina.sina973.returnmodel;

import com.sina.engine.base.db4o.ObjectUpdatable;

import java.util.List;

public class CheckOrderGameReturnModel extends BaseModel implements ObjectUpdatable<CheckOrderGameReturnModel> {
    private List<CheckOrderGameDetailModel> list;

    public List<CheckOrderGameDetailModel> getList() {
        return this.list;
    }

    public void setList(List<CheckOrderGameDetailModel> list) {
        this.list = list;
    }

    /**
     * Assigns the same list object, so later edits through either model show in both. Null input
     * is a no-op.
     */
    public void objectUpdate(CheckOrderGameReturnModel object) {
        if (object != null) {
            setList(object.getList());
        }
    }
}
