/*
 * Describes one classification with an absId, a title and a list of ClassifyItemModel items.
 * Unlike the plain list holders nearby, it owns its item list and fills it with fresh copies, so
 * objectUpdate never leaves it holding the source's item objects.
 */
package com.sina.sina973.returnmodel;

import com.sina.engine.base.db4o.ObjectUpdatable;

import java.util.ArrayList;
import java.util.List;

public class ClassifyModel extends BaseModel implements ObjectUpdatable<ClassifyModel> {
    private static final long serialVersionUID = 1;
    private String absId;
    private String abstitle;
    /**
     * Starts empty, so a new instance returns an empty list from getItem rather than null.
     */
    private List<ClassifyItemModel> item = new ArrayList();

    public String getAbsId() {
        return this.absId;
    }

    public String getAbstitle() {
        return this.abstitle;
    }

    public List<ClassifyItemModel> getItem() {
        return this.item;
    }

    public void setAbsId(String absId) {
        this.absId = absId;
    }

    public void setAbstitle(String abstitle) {
        this.abstitle = abstitle;
    }

    /**
     * Rebuilds the owned list in three steps: create it if it is null, clear it, then add a new
     * ClassifyItemModel for each non-null source entry, filled through that item's objectUpdate. A
     * source of [a, null, b] gives two new copies. Null input leaves the list empty.
     */
    public void setItem(List<ClassifyItemModel> item) {
        if (this.item == null) {
            this.item = new ArrayList();
        }
        this.item.clear();
        if (item != null) {
            for (ClassifyItemModel itemModel : item) {
                if (itemModel != null) {
                    ClassifyItemModel bean = new ClassifyItemModel();
                    bean.objectUpdate(itemModel);
                    this.item.add(bean);
                }
            }
        }
    }

    /**
     * Null input is ignored. The title and absId are copied by reference, and the items are
     * deep-copied through setItem.
     */
    public void objectUpdate(ClassifyModel object) {
        if (object != null) {
            setAbstitle(object.getAbstitle());
            setAbsId(object.getAbsId());
            setItem(object.getItem());
        }
    }
}
