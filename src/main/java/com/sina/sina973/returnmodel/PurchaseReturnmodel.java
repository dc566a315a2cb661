/*
 * Holds one flag, read by isPurchased. A new instance reads false until setPurchased(true) is
 * called.
 */
package com.sina.sina973.returnmodel;

public class PurchaseReturnmodel extends BaseModel {
    private static final long serialVersionUID = 1L;

    // 是否已购买
    private boolean purchased;

    public boolean isPurchased() {
        return purchased;
    }

    public void setPurchased(boolean purchased) {
        this.purchased = purchased;
    }
}
