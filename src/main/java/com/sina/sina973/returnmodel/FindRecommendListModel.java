/*
 * Holds a list of FindRecommendListItemModel that the object owns and never replaces; setList and
 * objectUpdate refill it in place.
 */
package com.sina.sina973.returnmodel;

import com.sina.engine.base.db4o.ObjectUpdatable;

import java.util.ArrayList;
import java.util.List;

public class FindRecommendListModel extends BaseModel implements ObjectUpdatable<FindRecommendListModel> {
    private static final long serialVersionUID = 1;
    List<FindRecommendListItemModel> list = new ArrayList<>();

    public List<FindRecommendListItemModel> getList() {
        return this.list;
    }

    /**
     * Clears and refills the owned list, so references obtained earlier from getList stay valid;
     * the argument must not be null, since addAll throws NullPointerException on null.
     */
    public void setList(List<FindRecommendListItemModel> list) {
        this.list.clear();
        this.list.addAll(list);
    }

    @Override
    public void objectUpdate(FindRecommendListModel findRecommendListModel) {
        if (findRecommendListModel != null) {
            setList(findRecommendListModel.getList());
        }
    }
}
