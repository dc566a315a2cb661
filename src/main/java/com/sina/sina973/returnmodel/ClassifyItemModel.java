/*
 * Holds a name and implements ObjectUpdatable, so a stored instance can take new values from
 * another instance.
 */
package com.sina.sina973.returnmodel;

import com.sina.engine.base.db4o.ObjectUpdatable;

public class ClassifyItemModel extends BaseModel implements ObjectUpdatable<ClassifyItemModel> {
    private static final long serialVersionUID = 1L;

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * A null argument leaves this object unchanged. Otherwise the name is copied even when it is
     * null, so updating an item named "Action" from a model whose name is null clears the name.
     */
    @Override
    public void objectUpdate(ClassifyItemModel model) {
        if (model == null) {
            return;
        }
        setName(model.getName());
    }
}
