/*
 * Describes one forum reply by the user: its reply message id, the attached media items, the topic
 * it belongs to and its time. MyTopicReplyListModel holds a list of these. objectUpdate lets one
 * instance take over another's values.
 */
package com.sina.sina973.returnmodel;

import java.util.List;

/**
 * 我的论坛回复
 */
public class MyForumReplyReturnModel extends BaseModel implements com.sina.engine.base.db4o.ObjectUpdatable<MyForumReplyReturnModel> {

    /** 回帖消息id */
    private String absId;

    /** 图片*/
    private List<AlbumItemModel> medias;

    /** 话题 */
    private TopicModel topic;

    /** 时间 */
    private String updateTime;

    public String getAbsId() {
        return absId;
    }

    public List<AlbumItemModel> getMedias() {
        return medias;
    }

    public TopicModel getTopic() {
        return topic;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setAbsId(String absId) {
        this.absId = absId;
    }

    public void setMedias(List<AlbumItemModel> medias) {
        this.medias = medias;
    }

    public void setTopic(TopicModel topic) {
        this.topic = topic;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public void objectUpdate(MyForumReplyReturnModel json) {
        if (json != null) {
            this.setAbsId(json.getAbsId());
            this.setUpdateTime(json.getUpdateTime());
            // medias and topic are assigned by reference, not copied. After the update this object
            // and json share the same list and TopicModel, so later changes to either show in
            // both.
            this.setMedias(json.getMedias());
            this.setTopic(json.getTopic());
        }
    }
}
