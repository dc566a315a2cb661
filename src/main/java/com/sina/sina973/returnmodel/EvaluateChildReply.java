/*
 * Holds a count and a list of EvaluateItemModel replies, used as the childReply of an
 * EvaluateItemModel. objectUpdate copies both from another instance.
 */
package com.sina.sina973.returnmodel;

import com.sina.engine.base.db4o.ObjectUpdatable;

import java.util.List;

public class EvaluateChildReply extends BaseModel implements ObjectUpdatable<EvaluateChildReply> {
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
     * Null input is ignored. The list reference is shared with the source and the count is copied
     * on its own, so nothing here ties the count to the list's size.
     */
    public void objectUpdate(EvaluateChildReply model) {
        if (model != null) {
            setList(model.getList());
            setCount(model.getCount());
        }
    }
}
