/*
 * Wraps a list of EvreFenGameDetailModel entries, and objectUpdate replaces it with another
 * instance's list.
 */
package com.sina.sina973.returnmodel;

import com.sina.engine.base.db4o.ObjectUpdatable;

import java.util.List;

public class ClassfiyModel extends BaseModel implements ObjectUpdatable<ClassfiyModel> {
    private static final long serialVersionUID = 1;
    private List<EvreFenGameDetailModel> list;

    public List<EvreFenGameDetailModel> getList() {
        return this.list;
    }

    public void setList(List<EvreFenGameDetailModel> list) {
        this.list = list;
    }

    /**
     * Shares the source's list reference instead of copying its entries. Null input keeps the
     * current list.
     */
    public void objectUpdate(ClassfiyModel object) {
        if (object != null) {
            setList(object.getList());
        }
    }
}
