package com.sina.sina973.bussiness.ad;

import java.io.Serializable;

/**
 * A GDT ad slot shown inside a topic list: the app's media id and the placement (the list ad or
 * the section page's middle ad).
 */
public class TencentAdModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private String appMediaId;
    private String placementId;

    public void setAppMediaId(String appMediaId) {
        this.appMediaId = appMediaId;
    }

    public String getAppId() {
        return appMediaId;
    }

    public void setAdId(String adId) {
        this.placementId = adId;
    }

    public void setAdMidId(String adMidId) {
        this.placementId = adMidId;
    }

    public String getPlacementId() {
        return placementId;
    }
}
