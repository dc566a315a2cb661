/*
 * Keeps hot and normal lists of CommenItemtModel that it owns. The setters refill them in place,
 * and objectUpdate copies another instance's entries into them.
 */
package com.sina.sina973.returnmodel;

import com.sina.engine.base.db4o.ObjectUpdatable;

import java.util.ArrayList;
import java.util.List;

public class CommentModel extends BaseModel implements ObjectUpdatable<CommentModel> {
    private static final long serialVersionUID = 1;
    private List<CommenItemtModel> hot = new ArrayList();
    private List<CommenItemtModel> normal = new ArrayList();

    public List<CommenItemtModel> getHot() {
        return this.hot;
    }

    public List<CommenItemtModel> getNormal() {
        return this.normal;
    }

    /**
     * Replaces the contents rather than the reference, so code already holding the list from
     * getHot sees the new entries.
     */
    public void setHot(List<CommenItemtModel> hot) {
        this.hot.clear();
        this.hot.addAll(hot);
    }

    public void setNormal(List<CommenItemtModel> normal) {
        this.normal.clear();
        this.normal.addAll(normal);
    }

    /**
     * Null input is skipped. The normal list is refilled before the hot list, and each receives
     * the source's element references.
     */
    public void objectUpdate(CommentModel object) {
        if (object != null) {
            setNormal(object.getNormal());
            setHot(object.getHot());
        }
    }
}
