/*
 * Carries the purchased and reserved flags for one game identified by absId, and objectUpdate
 * replaces all three values from another instance.
 */
package com.sina.sina973.returnmodel;

import com.sina.engine.base.db4o.ObjectUpdatable;

public class CheckOrderGameDetailModel extends BaseModel implements ObjectUpdatable<CheckOrderGameDetailModel> {
    private String absId;
    private boolean purchased;
    private boolean reserved;

    public String getAbsId() {
        return this.absId;
    }

    public boolean isPurchased() {
        return this.purchased;
    }

    public boolean isReserved() {
        return this.reserved;
    }

    public void setAbsId(String absId) {
        this.absId = absId;
    }

    public void setPurchased(boolean purchased) {
        this.purchased = purchased;
    }

    public void setReserved(boolean reserved) {
        this.reserved = reserved;
    }

    /**
     * Null input is ignored. Otherwise each field is overwritten, including false flags and a null
     * absId. The setters are independent assignments, so the order of the calls has no effect.
     */
    public void objectUpdate(CheckOrderGameDetailModel object) {
        if (object != null) {
            setAbsId(object.getAbsId());
            setReserved(object.isReserved());
            setPurchased(object.isPurchased());
        }
    }
}
