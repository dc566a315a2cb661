/*
 * Carries a count and a list of GrouponNewAddModel entries; objectUpdate copies both from a
 * non-null source.
 */
package com.sina.sina973.returnmodel;

import com.sina.engine.base.db4o.ObjectUpdatable;

import java.util.List;

public class GrouponNewAddResponse extends BaseModel implements ObjectUpdatable<GrouponNewAddResponse> {
    /**
     * count is stored separately and need not equal the list size.
     */
    private int count;
    private List<GrouponNewAddModel> list;

    public int getCount() {
        return this.count;
    }

    public List<GrouponNewAddModel> getList() {
        return this.list;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setList(List<GrouponNewAddModel> list) {
        this.list = list;
    }

    /**
     * The list is shared with the source after the update rather than duplicated.
     */
    @Override
    public void objectUpdate(GrouponNewAddResponse grouponNewAddResponse) {
        if (grouponNewAddResponse != null) {
            setCount(grouponNewAddResponse.getCount());
            setList(grouponNewAddResponse.getList());
        }
    }
}
