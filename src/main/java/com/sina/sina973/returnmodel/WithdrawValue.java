package com.sina.sina973.returnmodel;

/**
 * Pairs an int amount with a description string. amount reads 0 and description null until their
 * setters run.
 */
public class WithdrawValue extends BaseModel {
    private static final long serialVersionUID = 1L;

    private int amount;
    private String description;

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
