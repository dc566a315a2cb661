/*
 * Holds a comment count plus hot and normal lists of CommentListItemtModel. Both lists are created
 * once and owned here: the setters replace their contents, not the references, so lists already
 * handed out by the getters stay tied to this model after an update.
 */
package com.sina.sina973.returnmodel;

import com.sina.engine.base.db4o.ObjectUpdatable;

import java.util.ArrayList;
import java.util.List;

public class CommentListModel extends BaseModel implements ObjectUpdatable<CommentListModel> {
    private static final long serialVersionUID = 1;
    private int count;
    private List<CommentListItemtModel> hot_list = new ArrayList();
    private List<CommentListItemtModel> normal_list = new ArrayList();

    public int getCount() {
        return this.count;
    }

    public List<CommentListItemtModel> getHot_list() {
        return this.hot_list;
    }

    public List<CommentListItemtModel> getNormal_list() {
        return this.normal_list;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Clears the list and then adds every given entry, so the field keeps its own list object
     * while the entries themselves are shared with the source list.
     */
    public void setHot_list(List<CommentListItemtModel> hot_list) {
        this.hot_list.clear();
        this.hot_list.addAll(hot_list);
    }

    /**
     * Same refill-in-place rule as setHot_list, applied to the normal list.
     */
    public void setNormal_list(List<CommentListItemtModel> normal_list) {
        this.normal_list.clear();
        this.normal_list.addAll(normal_list);
    }

    /**
     * Copies the count by value and the contents of both lists. The lists are refilled, not
     * swapped. Null input is ignored.
     */
    public void objectUpdate(CommentListModel object) {
        if (object != null) {
            setCount(object.getCount());
            setNormal_list(object.getNormal_list());
            setHot_list(object.getHot_list());
        }
    }
}
