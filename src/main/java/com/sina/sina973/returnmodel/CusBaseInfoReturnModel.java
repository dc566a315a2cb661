package com.sina.sina973.returnmodel;

import com.sina.engine.base.db4o.b;

/**
 * The first-run user info: birthday and sex.
 */
public class CusBaseInfoReturnModel extends BaseModel implements b<CusBaseInfoReturnModel> {
    private String birthday;
    private int sex;

    public String getBirthday() {
        return this.birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getSex() {
        return this.sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void objectUpdate(CusBaseInfoReturnModel object) {
        if (object != null) {
            setBirthday(object.getBirthday());
            setSex(object.getSex());
        }
    }
}
