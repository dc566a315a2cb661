/*
 * Holds a page of evaluations: a count, a max_id string, and owned hot and normal lists of
 * EvaluateItemModel whose contents the setters replace in place.
 */
package com.sina.sina973.returnmodel;

import com.sina.engine.base.db4o.ObjectUpdatable;

import java.util.ArrayList;
import java.util.List;

public class EvaluateModel extends BaseModel implements ObjectUpdatable<EvaluateModel> {
    private static final long serialVersionUID = 1;
    private int count;
    /**
     * Created once and never reassigned in this class, so a reference returned by getHot stays
     * tied to this model across updates.
     */
    private List<EvaluateItemModel> hot = new ArrayList();
    private String max_id;
    private List<EvaluateItemModel> normal = new ArrayList();

    public int getCount() {
        return this.count;
    }

    public List<EvaluateItemModel> getHot() {
        return this.hot;
    }

    public String getMax_id() {
        return this.max_id;
    }

    public List<EvaluateItemModel> getNormal() {
        return this.normal;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Clears the list and then appends the given entries. The items themselves are shared with the
     * source list.
     */
    public void setHot(List<EvaluateItemModel> hot) {
        this.hot.clear();
        this.hot.addAll(hot);
    }

    public void setMax_id(String max_id) {
        this.max_id = max_id;
    }

    public void setNormal(List<EvaluateItemModel> normal) {
        this.normal.clear();
        this.normal.addAll(normal);
    }

    /**
     * Refills normal and hot, then copies max_id. The count is not among the copied fields, so it
     * keeps its current value. Null input is ignored.
     */
    public void objectUpdate(EvaluateModel object) {
        if (object != null) {
            setNormal(object.getNormal());
            setHot(object.getHot());
            setMax_id(object.getMax_id());
        }
    }
}
