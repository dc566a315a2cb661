/*
 * Pairs an int count with a list of EvreFenGameDetailModel; objectUpdate copies both from a
 * non-null source.
 */
package com.sina.sina973.returnmodel;

import com.sina.engine.base.db4o.ObjectUpdatable;

import java.util.List;

public class GameUpdateModel extends BaseModel implements ObjectUpdatable<GameUpdateModel> {
    private static final long serialVersionUID = 1;
    /**
     * count is set independently of list and is not recomputed from the list size.
     */
    private int count;
    private List<EvreFenGameDetailModel> list;

    public int getCount() {
        return this.count;
    }

    public List<EvreFenGameDetailModel> getList() {
        return this.list;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setList(List<EvreFenGameDetailModel> list) {
        this.list = list;
    }

    /**
     * The list reference is adopted, not copied.
     */
    @Override
    public void objectUpdate(GameUpdateModel gameUpdateModel) {
        if (gameUpdateModel != null) {
            setCount(gameUpdateModel.getCount());
            setList(gameUpdateModel.getList());
        }
    }
}
