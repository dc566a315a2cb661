/*
 * Wraps a list of MyFansListModel; objectUpdate swaps in another instance's list reference when
 * that instance is not null.
 */
package com.sina.sina973.returnmodel;

import com.sina.engine.base.db4o.ObjectUpdatable;

import java.util.List;

public class FansListReturnModel extends BaseModel implements ObjectUpdatable<FansListReturnModel> {
    private static final long serialVersionUID = 1;
    private List<MyFansListModel> list;

    public List<MyFansListModel> getList() {
        return this.list;
    }

    public void setList(List<MyFansListModel> list) {
        this.list = list;
    }

    /**
     * After an update the list is shared, not copied, between the two objects.
     */
    @Override
    public void objectUpdate(FansListReturnModel fansListReturnModel) {
        if (fansListReturnModel != null) {
            setList(fansListReturnModel.getList());
        }
    }
}
