/*
 * Carries the ad configuration: one app-level media id and one ad slot id for each placement.
 * Placements cover the splash screen, the home feed, the video list, the topic list and topic
 * detail pages, the task page, the hot-section banner and the trial-game page. It is a plain
 * Serializable bean and does not extend BaseModel. It has no defaults and does no checks.
 */
package com.sina.sina973.returnmodel;

import java.io.Serializable;

/**
 * 穿山甲广告配置
 */
public class TTAdConfig implements Serializable {

    /**
     * 应用id
     */
    private String mediaId;

    /**
     * 首页广告 - 开屏广告ID
     */
    private String splashAdId;

    /**
     * 首页广告 - 首页信息流广告横幅ID
     */
    private String homeExpressAdId;

    /**
     * 玩家视界 - 玩家视界列表广告ID
     */
    private String videoListAdId;

    /**
     * 玩爆話題 - 話題列表广告ID
     */
    private String topicListAdId;

    /**
     * 玩爆話題 - 話題详情广告ID
     */
    private String topicDetailAdId;

    /**
     * 玩爆話題 - 話題详情中间广告ID
     */
    private String topicDetailCenterAdId;

    /**
     * 新手任务 - 新手任务广告ID
     */
    private String taskPageAdId;

    /**
     * 热度分区 -> 分区横幅广告
     */
    private String hotSectionAdBannerId;

    /**
     * 首页 - 体验玩一玩页广告ID
     */
    private String experGamePageAdId;

    /**
     * Each getter returns null until the matching setter has been called. No id is trimmed or
     * validated.
     */
    public String getExperGamePageAdId() {
        return experGamePageAdId;
    }

    public String getHomeExpressAdId() {
        return homeExpressAdId;
    }

    public String getHotSectionAdBannerId() {
        return hotSectionAdBannerId;
    }

    public String getMediaId() {
        return mediaId;
    }

    public String getSplashAdId() {
        return splashAdId;
    }

    public String getTaskPageAdId() {
        return taskPageAdId;
    }

    public String getTopicDetailAdId() {
        return topicDetailAdId;
    }

    public String getTopicDetailCenterAdId() {
        return topicDetailCenterAdId;
    }

    public String getTopicListAdId() {
        return topicListAdId;
    }

    public String getVideoListAdId() {
        return videoListAdId;
    }

    public void setExperGamePageAdId(String experGamePageAdId) {
        this.experGamePageAdId = experGamePageAdId;
    }

    public void setHomeExpressAdId(String homeExpressAdId) {
        this.homeExpressAdId = homeExpressAdId;
    }

    public void setHotSectionAdBannerId(String hotSectionAdBannerId) {
        this.hotSectionAdBannerId = hotSectionAdBannerId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public void setSplashAdId(String splashAdId) {
        this.splashAdId = splashAdId;
    }

    public void setTaskPageAdId(String taskPageAdId) {
        this.taskPageAdId = taskPageAdId;
    }

    public void setTopicDetailAdId(String topicDetailAdId) {
        this.topicDetailAdId = topicDetailAdId;
    }

    public void setTopicDetailCenterAdId(String topicDetailCenterAdId) {
        this.topicDetailCenterAdId = topicDetailCenterAdId;
    }

    public void setTopicListAdId(String topicListAdId) {
        this.topicListAdId = topicListAdId;
    }

    public void setVideoListAdId(String videoListAdId) {
        this.videoListAdId = videoListAdId;
    }
}
