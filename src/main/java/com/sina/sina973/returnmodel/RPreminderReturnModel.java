package com.sina.sina973.returnmodel;

import com.sina.engine.base.db4o.ObjectUpdatable;

/**
 * A red packet waiting for the user: whether there is one, and its money in fen.
 */
public class RPreminderReturnModel extends BaseModel implements ObjectUpdatable<RPreminderReturnModel> {
    private boolean success;
    private long money;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public long getMoney() {
        return money;
    }

    public void setMoney(long money) {
        this.money = money;
    }

    @Override
    public void objectUpdate(RPreminderReturnModel other) {
        if (other != null) {
            setSuccess(other.isSuccess());
            setMoney(other.getMoney());
        }
    }
}
