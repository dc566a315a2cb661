/*
 * Keeps seven integer counters for a topic: browse, reply, attention, agree, cai, favorite and
 * mPoint counts. All default to 0. objectUpdate overwrites all seven from a non-null newer
 * instance, so the object is refreshed in place.
 */
package com.sina.sina973.returnmodel;

import com.sina.engine.base.db4o.ObjectUpdatable;

public class TopicStatModel extends BaseModel implements ObjectUpdatable<TopicStatModel> {

    private int agreeCount;
    private int attentionCount;
    private int browseCount;
    private int caiCount;
    private int favoriteCount;
    /**
     * Its accessors are named getMPointCount and setMPointCount, with a capital M after get and
     * set.
     */
    private int mPointCount;
    private int replyCount;

    public int getAgreeCount() {
        return this.agreeCount;
    }

    public int getAttentionCount() {
        return this.attentionCount;
    }

    public int getBrowseCount() {
        return this.browseCount;
    }

    public int getCaiCount() {
        return this.caiCount;
    }

    public int getFavoriteCount() {
        return this.favoriteCount;
    }

    public int getMPointCount() {
        return this.mPointCount;
    }

    public int getReplyCount() {
        return this.replyCount;
    }

    public void setAgreeCount(int agreeCount_) {
        this.agreeCount = agreeCount_;
    }

    public void setAttentionCount(int attentionCount_) {
        this.attentionCount = attentionCount_;
    }

    public void setBrowseCount(int browseCount_) {
        this.browseCount = browseCount_;
    }

    public void setCaiCount(int caiCount_) {
        this.caiCount = caiCount_;
    }

    public void setFavoriteCount(int favoriteCount_) {
        this.favoriteCount = favoriteCount_;
    }

    public void setMPointCount(int mPointCount_) {
        this.mPointCount = mPointCount_;
    }

    public void setReplyCount(int replyCount_) {
        this.replyCount = replyCount_;
    }

    /**
     * TopicCommentModel.objectUpdate replaces its stat reference rather than calling this method,
     * so counters merge here only when a TopicStatModel is updated directly.
     */
    @Override
    public void objectUpdate(TopicStatModel newObj) {
        if (newObj != null) {
            setBrowseCount(newObj.getBrowseCount());
            setReplyCount(newObj.getReplyCount());
            setAttentionCount(newObj.getAttentionCount());
            setAgreeCount(newObj.getAgreeCount());
            setCaiCount(newObj.getCaiCount());
            setFavoriteCount(newObj.getFavoriteCount());
            setMPointCount(newObj.getMPointCount());
        }
    }
}
