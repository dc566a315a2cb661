/*
 * Holds a birthday as unparsed text and a sex code as an int that reads 0 until set.
 */
package com.sina.sina973.returnmodel;

public class CusBaseInfoReturnModel extends BaseModel {
    private static final long serialVersionUID = 1L;

    private String birthday;
    private int sex;

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }
}
