/*
 * Wraps a list of AlbumDetailModel entries. objectUpdate skips a null argument and otherwise takes
 * the argument's list reference, null included, so both instances share it.
 */
package com.sina.sina973.returnmodel;

import com.sina.engine.base.db4o.ObjectUpdatable;

import java.util.List;

public class WonderfulReturnModel extends BaseModel implements ObjectUpdatable<WonderfulReturnModel> {


    /**
     * 热门游戏下面的游戏app信息列表
     */

    private List<AlbumDetailModel> list;

    public List<AlbumDetailModel> getList() {
        return list;
    }

    public void setList(List<AlbumDetailModel> list) {
        this.list = list;
    }

    @Override
    public void objectUpdate(WonderfulReturnModel object) {
        if (object != null) {
            setList(object.getList());
        }
    }
}
