/*
 * Holds an action code, a phone number, a seed string and a validity time as a persistable model,
 * and its objectUpdate copies all four values from another instance into this one in place.
 */
package com.sina.sina973.sharesdk;

import com.sina.engine.base.db4o.ObjectUpdatable;
import com.sina.sina973.returnmodel.BaseModel;

public class CodeNumber extends BaseModel implements ObjectUpdatable<CodeNumber> {

    private int action;
    private String phone;
    private String seed;
    private int validtime;

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSeed() {
        return seed;
    }

    public void setSeed(String seed) {
        this.seed = seed;
    }

    public int getValidtime() {
        return validtime;
    }

    public void setValidtime(int validtime) {
        this.validtime = validtime;
    }

    @Override
    public void objectUpdate(CodeNumber sourceObj) {
        // A null source is ignored, so all four fields keep their current values rather than being
        // cleared.
        if (sourceObj == null) {
            return;
        }

        setAction(sourceObj.getAction());
        setPhone(sourceObj.getPhone());
        setSeed(sourceObj.getSeed());
        setValidtime(sourceObj.getValidtime());
    }
}
