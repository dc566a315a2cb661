/*
 * Records three boolean flags named agree, cai and like for one absId, and objectUpdate overwrites
 * all four values from another instance at once.
 */
package com.sina.sina973.returnmodel;

import com.sina.engine.base.db4o.ObjectUpdatable;

public class CheckCountModel extends BaseModel implements ObjectUpdatable<CheckCountModel> {
    /**
     * Fixed version id that Java serialization uses for this class.
     */
    private static final long serialVersionUID = 1;
    private String absId;
    private boolean agree;
    private boolean cai;
    private boolean like;

    public String getAbsId() {
        return this.absId;
    }

    public boolean isAgree() {
        return this.agree;
    }

    public boolean isCai() {
        return this.cai;
    }

    public boolean isLike() {
        return this.like;
    }

    public void setAbsId(String absId) {
        this.absId = absId;
    }

    public void setAgree(boolean agree) {
        this.agree = agree;
    }

    public void setCai(boolean cai) {
        this.cai = cai;
    }

    public void setLike(boolean like) {
        this.like = like;
    }

    /**
     * Skips null input. Otherwise every field is replaced, including flags that are false in the
     * source, so this is a full overwrite rather than a merge.
     */
    public void objectUpdate(CheckCountModel obj) {
        if (obj != null) {
            setAbsId(obj.getAbsId());
            setAgree(obj.isAgree());
            setCai(obj.isCai());
            setLike(obj.isLike());
        }
    }
}
