/*
 * Wraps a list of per-user state entries. objectUpdate ignores a null argument. Otherwise it
 * adopts the argument's list reference, even a null one, so both objects then share the same list.
 */
package com.sina.sina973.returnmodel;

import com.sina.engine.base.db4o.ObjectUpdatable;

import java.util.List;

public class UserStateReturnModel extends BaseModel implements
        ObjectUpdatable<UserStateReturnModel> {
    private static final long serialVersionUID = 1L;

    private List<UserStateDetailReturnModel> list;

    /**
     * @return the list
     */
    public List<UserStateDetailReturnModel> getList() {
        return list;
    }

    /**
     * @param list
     *            the list to set
     */
    public void setList(List<UserStateDetailReturnModel> list) {
        this.list = list;
    }

    @Override
    public void objectUpdate(UserStateReturnModel object) {
        if (object != null) {
            UserStateReturnModel.this.setList(object.getList());
        }
    }

}
