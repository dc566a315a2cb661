package com.sina.sina973.bussiness.ad;

import com.sina.sina973.returnmodel.BaseModel;

/**
 * One Tencent ad slot placed in a topic list: the ad app (media) id and the slot (placement) id
 * the list's ad loader asks for.
 */
public class TencentAdModel extends BaseModel {
    private String appId;
    private String placementId;

    public String getAppId() {
        return appId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void setAppMediaId(String appMediaId) {
        this.appId = appMediaId;
    }

    /**
     * The list slot id from the ad configuration.
     */
    public void setAdId(String adId) {
        this.placementId = adId;
    }

    /**
     * The slot id a board page names for its topic list.
     */
    public void setAdMidId(String adMidId) {
        this.placementId = adMidId;
    }
}
