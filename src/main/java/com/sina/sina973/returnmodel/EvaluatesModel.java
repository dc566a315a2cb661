/*
 * Pairs a count with a list of EvaluateItemModel, and objectUpdate copies both from another
 * instance.
 */
package com.sina.sina973.returnmodel;

import com.sina.engine.base.db4o.ObjectUpdatable;

import java.util.List;

public class EvaluatesModel extends BaseModel implements ObjectUpdatable<EvaluatesModel> {
    private static final long serialVersionUID = 1;
    private int count;
    private List<EvaluateItemModel> list;

    public int getCount() {
        return this.count;
    }

    public List<EvaluateItemModel> getList() {
        return this.list;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setList(List<EvaluateItemModel> list) {
        this.list = list;
    }

    /**
     * Null input is ignored. The count is copied by value and the list by reference, so both
     * instances share one list, and the count is not derived from its size.
     */
    public void objectUpdate(EvaluatesModel object) {
        if (object != null) {
            setCount(object.getCount());
            setList(object.getList());
        }
    }
}
