/*
 * Holds the review details attached to a message: id, title, update time, agree, cai and reply
 * counts, device, score, M point count, share address and an anchor. MyMessageDetailModel keeps
 * one of these in its evaluate field and hands it over by reference in its own objectUpdate. Every
 * field has a plain getter and setter, and objectUpdate copies all eleven fields from another
 * instance.
 */
package com.sina.sina973.returnmodel;

/**
 * 对应我的消息
 */
public class MyMessageDetailEvaluateModel extends BaseModel implements com.sina.engine.base.db4o.ObjectUpdatable<MyMessageDetailEvaluateModel> {

    /** id */
    private String absId;

    /** 模块标题 */
    private String abstitle;

    /** 更新 时间 */
    private String updateTime;

    /** 点赞 */
    private int agreeCount;

    /** 反对 */
    private int caiCount;

    /** 回复 */
    private int replyCount;

    /** 平台 */
    private String device;

    /** 分数 */
    private int score;

    /** M点 */
    private int mPointCount;

    /** 分享地址 */
    private String shareUrl;

    /** 锚点位置  */
    private EvaluateItemAnchorModel anchor;

    public String getAbsId() {
        return absId;
    }

    public String getAbstitle() {
        return abstitle;
    }

    public int getAgreeCount() {
        return agreeCount;
    }

    public EvaluateItemAnchorModel getAnchor() {
        return anchor;
    }

    public int getCaiCount() {
        return caiCount;
    }

    public String getDevice() {
        return device;
    }

    /**
     * The accessors use MPointCount with a capital M for the field mPointCount. Rename the getter,
     * the setter and the call in objectUpdate together.
     */
    public int getMPointCount() {
        return mPointCount;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public int getScore() {
        return score;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setAbsId(String absId) {
        this.absId = absId;
    }

    public void setAbstitle(String abstitle) {
        this.abstitle = abstitle;
    }

    public void setAgreeCount(int agreeCount) {
        this.agreeCount = agreeCount;
    }

    public void setAnchor(EvaluateItemAnchorModel anchor) {
        this.anchor = anchor;
    }

    public void setCaiCount(int caiCount) {
        this.caiCount = caiCount;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    /**
     * The parameter is named pointCount rather than mPointCount, so the assignment needs no this.
     * qualifier. With a same-named parameter, this line would assign the parameter to itself.
     */
    public void setMPointCount(int pointCount) {
        mPointCount = pointCount;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public void objectUpdate(MyMessageDetailEvaluateModel json) {
        // A null source is ignored. The counts and score are ints, so a source that never set them
        // copies 0 over the current values rather than keeping them.
        if (json != null) {
            this.setAbsId(json.getAbsId());
            this.setAbstitle(json.getAbstitle());
            this.setUpdateTime(json.getUpdateTime());
            this.setDevice(json.getDevice());
            this.setScore(json.getScore());
            this.setAgreeCount(json.getAgreeCount());
            this.setCaiCount(json.getCaiCount());
            this.setReplyCount(json.getReplyCount());
            // The anchor object is shared with json by reference, not copied.
            this.setAnchor(json.getAnchor());
            this.setMPointCount(json.getMPointCount());
            this.setShareUrl(json.getShareUrl());

        }
    }
}
