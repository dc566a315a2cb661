/*
 * Holds a list of ExchangeReturnModel entries, and objectUpdate can take over another instance's
 * list.
 */
package com.sina.sina973.returnmodel;

import com.sina.engine.base.db4o.ObjectUpdatable;

import java.util.List;

public class ExchangeListReturnModel extends BaseModel implements ObjectUpdatable<ExchangeListReturnModel> {
    private List<ExchangeReturnModel> list;

    public List<ExchangeReturnModel> getList() {
        return this.list;
    }

    public void setList(List<ExchangeReturnModel> list) {
        this.list = list;
    }

    /**
     * Stores the source's list reference itself, so both instances share it. Null input leaves
     * this one as it is.
     */
    public void objectUpdate(ExchangeListReturnModel object) {
        if (object != null) {
            setList(object.getList());
        }
    }
}
