/*
 * Wraps a list of UserRedeemCode entries. objectUpdate replaces the list reference with the
 * argument's, so both objects share one list afterwards. The argument is dereferenced without a
 * null check, so passing null throws NullPointerException.
 */
package com.sina.sina973.returnmodel;

import com.sina.engine.base.db4o.ObjectUpdatable;

import java.util.List;

public class UserRedeemCodeList extends BaseModel implements
        ObjectUpdatable<UserRedeemCodeList> {
    private static final long serialVersionUID = 1L;
    private List<UserRedeemCode> list;

    /**
     * @return the list
     */
    public List<UserRedeemCode> getList() {
        return list;
    }

    /**
     * @param list
     *            the list to set
     */
    public void setList(List<UserRedeemCode> list) {
        this.list = list;
    }

    @Override
    public void objectUpdate(UserRedeemCodeList object) {
        this.setList(object.getList());
    }
}
