/*
 * Holds an availableTime int, a gestureState int and a seed string; objectUpdate copies all three
 * from a non-null source instance.
 */
package com.sina.sina973.returnmodel;

import com.sina.engine.base.db4o.ObjectUpdatable;

public class GestureVerifyResultModel extends BaseModel implements ObjectUpdatable<GestureVerifyResultModel> {
    private static final long serialVersionUID = 1;
    /**
     * Both ints are stored as given; no unit or range is applied here.
     */
    private int availableTime;
    private int gestureState;
    /**
     * Seed is held as an opaque string; nothing here reads or transforms it.
     */
    private String seed;

    public int getAvailableTime() {
        return this.availableTime;
    }

    public int getGestureState() {
        return this.gestureState;
    }

    public String getSeed() {
        return this.seed;
    }

    public void setAvailableTime(int availableTime) {
        this.availableTime = availableTime;
    }

    public void setGestureState(int gestureState) {
        this.gestureState = gestureState;
    }

    public void setSeed(String seed) {
        this.seed = seed;
    }

    /**
     * Order of the three setters does not matter; none depends on another field.
     */
    @Override
    public void objectUpdate(GestureVerifyResultModel gestureVerifyResultModel) {
        if (gestureVerifyResultModel != null) {
            setAvailableTime(gestureVerifyResultModel.getAvailableTime());
            setGestureState(gestureVerifyResultModel.getGestureState());
            setSeed(gestureVerifyResultModel.getSeed());
        }
    }
}
