/*
 * Carries ad placement settings as plain values: string ids for several placements plus two
 * boolean switches. It only implements Serializable, with no BaseModel parent and no objectUpdate,
 * so values change through the setters alone and cannot be merged in place the way the other
 * models in this package are.
 */
package com.sina.sina973.returnmodel;

import java.io.Serializable;

public class TencentAdConfig implements Serializable {

    /**
     * Every id string stays null until its setter runs. The getters hand back that null, not an
     * empty string, so callers must check before use.
     */
    private String appMediaId;
    private String experGameAdBottomId;
    private String hotSectionAdBannerId;
    /**
     * Both boolean switches default to false, so isRecListAdBanner and isSplashAd return false on
     * any instance where they were never set.
     */
    private boolean recListAdBanner;
    private boolean splashAd;
    private String taskDetailAdBottomId;
    private String topicDetailAdBannerId;
    private String topicDetailAdMidId;
    private String topicListAdId;

    public String getAppMediaId() {
        return this.appMediaId;
    }

    public String getExperGameAdBottomId() {
        return this.experGameAdBottomId;
    }

    public String getHotSectionAdBannerId() {
        return this.hotSectionAdBannerId;
    }

    public String getTaskDetailAdBottomId() {
        return this.taskDetailAdBottomId;
    }

    public String getTopicDetailAdBannerId() {
        return this.topicDetailAdBannerId;
    }

    public String getTopicDetailAdMidId() {
        return this.topicDetailAdMidId;
    }

    public String getTopicListAdId() {
        return this.topicListAdId;
    }

    public boolean isRecListAdBanner() {
        return this.recListAdBanner;
    }

    public boolean isSplashAd() {
        return this.splashAd;
    }

    public void setAppMediaId(String appMediaId_) {
        this.appMediaId = appMediaId_;
    }

    public void setExperGameAdBottomId(String experGameAdBottomId_) {
        this.experGameAdBottomId = experGameAdBottomId_;
    }

    public void setHotSectionAdBannerId(String hotSectionAdBannerId_) {
        this.hotSectionAdBannerId = hotSectionAdBannerId_;
    }

    public void setRecListAdBanner(boolean recListAdBanner_) {
        this.recListAdBanner = recListAdBanner_;
    }

    public void setSplashAd(boolean splashAd_) {
        this.splashAd = splashAd_;
    }

    public void setTaskDetailAdBottomId(String taskDetailAdBottomId_) {
        this.taskDetailAdBottomId = taskDetailAdBottomId_;
    }

    public void setTopicDetailAdBannerId(String topicDetailAdBannerId_) {
        this.topicDetailAdBannerId = topicDetailAdBannerId_;
    }

    public void setTopicDetailAdMidId(String topicDetailAdMidId_) {
        this.topicDetailAdMidId = topicDetailAdMidId_;
    }

    public void setTopicListAdId(String topicListAdId_) {
        this.topicListAdId = topicListAdId_;
    }
}
