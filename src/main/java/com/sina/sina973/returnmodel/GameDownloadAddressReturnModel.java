/*
 * Holds one buyAddress string; objectUpdate copies it from another instance.
 */
package com.sina.sina973.returnmodel;

import com.sina.engine.base.db4o.ObjectUpdatable;

public class GameDownloadAddressReturnModel extends BaseModel implements ObjectUpdatable<GameDownloadAddressReturnModel> {
    private String buyAddress;

    public String getBuyAddress() {
        return this.buyAddress;
    }

    public void setBuyAddress(String buyAddress) {
        this.buyAddress = buyAddress;
    }

    /**
     * Calls a getter on the argument directly, so the caller must pass a non-null instance or a
     * NullPointerException follows.
     */
    @Override
    public void objectUpdate(GameDownloadAddressReturnModel gameDownloadAddressReturnModel) {
        setBuyAddress(gameDownloadAddressReturnModel.getBuyAddress());
    }
}
