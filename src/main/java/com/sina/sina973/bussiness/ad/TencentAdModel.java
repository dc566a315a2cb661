package com.sina.sina973.bussiness.ad;

import java.io.Serializable;

/**
 * A Tencent express ad slot placed in a topic list: the media (app) id and the placement id from
 * the ad configuration. The list's own id (setAdId) and the board's middle id (setAdMidId) are
 * both the placement the loader asks for.
 */
public class TencentAdModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private String appId;
    private String placementId;

    public String getAppId() {
        return appId;
    }

    public void setAppMediaId(String appMediaId) {
        this.appId = appMediaId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void setAdId(String adId) {
        this.placementId = adId;
    }

    public void setAdMidId(String adMidId) {
        this.placementId = adMidId;
    }
}
