/*
 * Represents one evaluation entry. It carries ids, a title, agree, cai, reply and mPoint counts, a
 * score, the agree and cai flags, and links to an anchor, a parent, a reply item, child replies
 * and an app. It also holds display flags such as expanded, isFake and isNoData and a
 * pinnedSectionName. The two name getters take their text from the anchor and the reply item when
 * those are set, and fall back to stored strings otherwise. objectUpdate copies most fields from
 * another instance but leaves a few local ones untouched, so an update keeps that state.
 */
package com.sina.sina973.returnmodel;

import com.sina.engine.base.db4o.ObjectUpdatable;

public class EvaluateItemModel extends BaseModel implements ObjectUpdatable<EvaluateItemModel> {
    /**
     * Fixed version id that Java serialization uses for this class.
     */
    private static final long serialVersionUID = 1;
    private String absId;
    private String abstitle;
    private int agreeCount;
    private EvaluateItemAnchorModel anchor;
    /**
     * Fallback for getAuthorNameString when anchor is null. Nothing in this class assigns it after
     * initialisation, so it stays the empty string.
     */
    private String authorNameString = "";
    private CommentAppModel app;
    private int caiCount;
    /**
     * Nested replies with their own count, linked by reference and shared after objectUpdate.
     */
    private EvaluateChildReply childReply;
    /**
     * Starts false and is not copied by objectUpdate, so it keeps this instance's own value across
     * updates.
     */
    private boolean expanded = false;
    private String device;
    private long duration;
    private boolean isAgree;
    private boolean isCai;
    private boolean isFake = false;
    /**
     * Starts false and is changed only through setNoData. objectUpdate does not copy it.
     */
    private boolean isNoData = false;
    private int mPointCount;
    private EvaluateItemAnchorModel parent;
    /**
     * Starts null and changes only through its setter. objectUpdate leaves it alone.
     */
    private String pinnedSectionName = null;
    private EvaluateItemModel reply;
    /**
     * Fallback for getReplyAuthorNameString when reply is null. Nothing in this class assigns it
     * after initialisation, so it stays empty.
     */
    private String replyAuthorNameString = "";
    private int replyCount;
    private int score;
    private String shareUrl;
    /**
     * Read and written only by its own accessors. objectUpdate does not copy it, so it keeps its
     * current value.
     */
    private int type;
    private String updateTime;

    public String getAbsId() {
        return this.absId;
    }

    public String getAbstitle() {
        return this.abstitle;
    }

    public int getAgreeCount() {
        return this.agreeCount;
    }

    public EvaluateItemAnchorModel getAnchor() {
        return this.anchor;
    }

    public CommentAppModel getApp() {
        return this.app;
    }

    public String getAuthorNameString() {
        // Prefers the anchor's abstitle. With an anchor whose abstitle is "X" it returns "X"; with
        // no anchor it returns the stored fallback "". A set anchor with a null abstitle yields
        // null rather than the fallback.
        return this.anchor == null ? this.authorNameString : this.anchor.getAbstitle();
    }

    public int getCaiCount() {
        return this.caiCount;
    }

    public EvaluateChildReply getChildReply() {
        return this.childReply;
    }

    public String getDevice() {
        return this.device;
    }

    public long getDuration() {
        return this.duration;
    }

    public int getMPointCount() {
        return this.mPointCount;
    }

    public EvaluateItemAnchorModel getParent() {
        return this.parent;
    }

    public String getPinnedSectionName() {
        return this.pinnedSectionName;
    }

    public EvaluateItemModel getReply() {
        return this.reply;
    }

    public String getReplyAuthorNameString() {
        // Uses the reply item's abstitle directly when reply is set, otherwise
        // replyAuthorNameString. A set reply with a null abstitle yields null.
        return this.reply == null ? this.replyAuthorNameString : this.reply.getAbstitle();
    }

    public int getReplyCount() {
        return this.replyCount;
    }

    public int getScore() {
        return this.score;
    }

    public String getShareUrl() {
        return this.shareUrl;
    }

    public int getType() {
        return this.type;
    }

    public String getUpdateTime() {
        return this.updateTime;
    }

    public boolean isAgree() {
        return this.isAgree;
    }

    public boolean isCai() {
        return this.isCai;
    }

    public boolean isExpanded() {
        return this.expanded;
    }

    public boolean isFake() {
        return this.isFake;
    }

    public boolean isNoData() {
        return this.isNoData;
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

    public void setApp(CommentAppModel app) {
        this.app = app;
    }

    public void setCaiCount(int caiCount) {
        this.caiCount = caiCount;
    }

    public void setChildReply(EvaluateChildReply childReply) {
        this.childReply = childReply;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setIsAgree(boolean isAgree) {
        this.isAgree = isAgree;
    }

    public void setIsCai(boolean isCai) {
        this.isCai = isCai;
    }

    public void setIsFake(boolean isFake) {
        this.isFake = isFake;
    }

    /**
     * Stores the given value as the mPoint count read back by getMPointCount.
     */
    public void setMPointCount(int count) {
        this.mPointCount = count;
    }

    /**
     * Setter paired with isNoData(). Its name differs from the field's isNoData prefix, which
     * matters for code that matches accessors by name.
     */
    public void setNoData(boolean isNoData) {
        this.isNoData = isNoData;
    }

    public void setParent(EvaluateItemAnchorModel parent) {
        this.parent = parent;
    }

    public void setPinnedSectionName(String pinnedSectionName) {
        this.pinnedSectionName = pinnedSectionName;
    }

    public void setReply(EvaluateItemModel reply) {
        this.reply = reply;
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

    public void setType(int type) {
        this.type = type;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Null input is ignored. Otherwise nineteen fields are overwritten from the source. Primitive
     * counts, the score, the flags and duration are copied by value. The anchor, reply, app,
     * parent and childReply are assigned by reference, so the two items then share those objects.
     * Fields that are not copied, such as expanded, isNoData, pinnedSectionName and type, keep
     * their current values.
     */
    public void objectUpdate(EvaluateItemModel object) {
        if (object != null) {
            setAbsId(object.getAbsId());
            setAbstitle(object.getAbstitle());
            setUpdateTime(object.getUpdateTime());
            setDevice(object.getDevice());
            setScore(object.getScore());
            setAgreeCount(object.getAgreeCount());
            setCaiCount(object.getCaiCount());
            setReplyCount(object.getReplyCount());
            setAnchor(object.getAnchor());
            setReply(object.getReply());
            setApp(object.getApp());
            setIsAgree(object.isAgree());
            setIsCai(object.isCai());
            setIsFake(object.isFake());
            setParent(object.getParent());
            setChildReply(object.getChildReply());
            setShareUrl(object.getShareUrl());
            setMPointCount(object.getMPointCount());
            setDuration(object.getDuration());
        }
    }
}
