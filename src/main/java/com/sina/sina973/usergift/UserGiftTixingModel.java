/*
 * Gift entry with a gift count, a read flag held as an int and an owning account; objectUpdate
 * copies all three after the base fields.
 */
package com.sina.sina973.usergift;

import com.sina.engine.base.db4o.ObjectUpdatable;

public class UserGiftTixingModel extends GiftBaseModel implements ObjectUpdatable<UserGiftTixingModel> {

    private static final long serialVersionUID = 1L;

    private int giftCount;
    /**
     * Held as an int rather than a boolean; this class only stores and copies it, so its range is
     * whatever callers set.
     */
    private int hasRead;
    private String account;

    @Override
    public void objectUpdate(UserGiftTixingModel obj) {
        // The null check comes before the base copy here, so a null source leaves every field
        // unchanged, base ones included.
        if (obj == null)
            return;
        super.objectUpdate(obj);
        setGiftCount(obj.getGiftCount());
        setHasRead(obj.getHasRead());
        setAccount(obj.getAccount());
    }

    public int getGiftCount() {
        return giftCount;
    }

    public void setGiftCount(int giftCount) {
        this.giftCount = giftCount;
    }

    public int getHasRead() {
        return hasRead;
    }

    public void setHasRead(int hasRead) {
        this.hasRead = hasRead;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

}
