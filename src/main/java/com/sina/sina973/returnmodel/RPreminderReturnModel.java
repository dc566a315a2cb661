/*
 * Holds an int money and a boolean success. Until set they read 0 and false, so an empty instance
 * looks like an unsuccessful zero result.
 */
package com.sina.sina973.returnmodel;

public class RPreminderReturnModel extends BaseModel {
    private static final long serialVersionUID = 1L;

    private int money;
    private boolean success;

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
