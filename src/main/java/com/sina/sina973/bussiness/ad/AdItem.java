/*
 * Plain holder for a fetched ad: the model, its chosen image, and the block id it was requested
 * for. `AdManager2` fills one in and posts it on EventBus.
 */
package com.sina.sina973.bussiness.ad;

import com.sina.sina973.returnmodel.MZAdImage;
import com.sina.sina973.returnmodel.MZAdModel;

public class AdItem {
    private MZAdImage adImage;
    private MZAdModel adModel;
    private String blockId;

    public MZAdImage getAdImage() {
        return adImage;
    }

    public MZAdModel getAdModel() {
        return adModel;
    }

    public String getBlockId() {
        return blockId;
    }

    public void setAdImage(MZAdImage adImage) {
        this.adImage = adImage;
    }

    public void setAdModel(MZAdModel adModel) {
        this.adModel = adModel;
    }

    public void setBlockId(String blockId) {
        this.blockId = blockId;
    }
}
