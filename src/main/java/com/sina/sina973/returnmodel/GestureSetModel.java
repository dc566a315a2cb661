/*
 * Holds a single int gestured value; objectUpdate copies it from another instance and ignores
 * null.
 */
package com.sina.sina973.returnmodel;

import com.sina.engine.base.db4o.ObjectUpdatable;

public class GestureSetModel extends BaseModel implements ObjectUpdatable<GestureSetModel> {
    /**
     * Stored as given; this class gives no meaning to particular values.
     */
    private int gestured;

    public int getGestured() {
        return this.gestured;
    }

    public void setGestured(int gestured) {
        this.gestured = gestured;
    }

    @Override
    public void objectUpdate(GestureSetModel gestureSetModel) {
        if (gestureSetModel != null) {
            setGestured(gestureSetModel.getGestured());
        }
    }
}
