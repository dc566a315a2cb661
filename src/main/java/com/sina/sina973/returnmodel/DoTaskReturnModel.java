/*
 * Wraps one long amount, which reads 0 until setAmount is called.
 */
package com.sina.sina973.returnmodel;

public class DoTaskReturnModel extends BaseModel {
    private static final long serialVersionUID = 1L;

    private long amount;

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }
}
