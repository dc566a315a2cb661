/*
 * Holds four values for one box: a sort string, a valid interval, an amount and an extra amount.
 * objectUpdate copies all four in place from a non-null newer instance.
 */
package com.sina.sina973.returnmodel;

import com.sina.engine.base.db4o.ObjectUpdatable;

/**
 * One treasure-box entry within TaskModel's treasureBoxConf list. TaskModel.toString prints these
 * through MiscUtils.join, which uses the toString below.
 */
public class TreasureBoxConf extends BaseModel implements ObjectUpdatable<TreasureBoxConf> {

    private int amount;
    /**
     * The field, its accessors and the toString label all use the spelling exraAmount.
     */
    private int exraAmount;
    private String sort;
    private int validInterval;

    public int getAmount() {
        return this.amount;
    }

    public int getExraAmount() {
        return this.exraAmount;
    }

    public String getSort() {
        return this.sort;
    }

    public int getValidInterval() {
        return this.validInterval;
    }

    public void setAmount(int amount_) {
        this.amount = amount_;
    }

    public void setExraAmount(int exraAmount_) {
        this.exraAmount = exraAmount_;
    }

    public void setSort(String sort_) {
        this.sort = sort_;
    }

    public void setValidInterval(int validInterval_) {
        this.validInterval = validInterval_;
    }

    /**
     * Produces a brace-wrapped line. For example, sort "a", validInterval 30, amount 5 and
     * exraAmount 2 give {sort='a', validInterval=30, amount=5, exraAmount=2}. A null sort prints
     * as sort='null'.
     */
    @Override
    public String toString() {
        return "{sort='" + this.sort + '\'' + ", validInterval=" + this.validInterval + ", amount=" + this.amount + ", exraAmount=" + this.exraAmount + '}';
    }

    @Override
    public void objectUpdate(TreasureBoxConf newObj) {
        if (newObj != null) {
            setSort(newObj.getSort());
            setValidInterval(newObj.getValidInterval());
            setAmount(newObj.getAmount());
            setExraAmount(newObj.getExraAmount());
        }
    }
}
