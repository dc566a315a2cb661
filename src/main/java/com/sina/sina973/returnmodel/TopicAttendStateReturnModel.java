/*
 * Wraps a list of TopicAttendStateItem values. objectUpdate swaps the list reference wholesale
 * rather than merging entries through TopicAttendStateItem.objectUpdate. A null list on newObj
 * therefore leaves this model with a null list.
 */
package com.sina.sina973.returnmodel;

import com.sina.engine.base.db4o.ObjectUpdatable;

import java.util.List;

public class TopicAttendStateReturnModel extends BaseModel implements ObjectUpdatable<TopicAttendStateReturnModel> {

    private List<TopicAttendStateItem> list;

    public List<TopicAttendStateItem> getList() {
        return this.list;
    }

    public void setList(List<TopicAttendStateItem> list_) {
        this.list = list_;
    }

    @Override
    public void objectUpdate(TopicAttendStateReturnModel newObj) {
        if (newObj != null) {
            setList(newObj.getList());
        }
    }
}
