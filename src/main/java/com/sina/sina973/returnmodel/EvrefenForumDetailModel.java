/*
 * Holds one detail record: its counters, media list, section info, tags, reply and flags, plus a
 * nested record of the same type in topic. objectUpdate copies every one of the seventeen fields
 * from another instance by plain assignment.
 */
package com.sina.sina973.returnmodel;

import java.util.List;

public class EvrefenForumDetailModel extends BaseModel implements com.sina.engine.base.db4o.ObjectUpdatable<EvrefenForumDetailModel> {
    private String absId;
    private String abstitle;
    private String updateTime;
    private TopicAnchorModel anchor;
    private TopicStatModel stat;
    private List<AlbumItemModel> medias;
    private TopicSectionInfoModel sectionInfo;
    private List<String> tags;
    /**
     * floor is a plain int with no range check here; objectUpdate copies 0 from a bean that never
     * set it.
     */
    private int floor;
    private EvaluatesModel reply;
    private boolean isAgree;
    private boolean isCai;
    private String shareUrl;
    /**
     * forbidPost and forbidPostMsg are separate fields; nothing here ties the message to the flag,
     * and both are copied as they are.
     */
    private boolean forbidPost;
    private String forbidPostMsg;
    /**
     * A field of the class's own type, so one record can carry another nested inside it; nothing
     * here limits how deep that nesting goes.
     */
    private EvrefenForumDetailModel topic;
    private WXMiniProgram miniProgram;
    public String getAbsId() {
        return absId;
    }

    public String getAbstitle() {
        return abstitle;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public TopicAnchorModel getAnchor() {
        return anchor;
    }

    public TopicStatModel getStat() {
        return stat;
    }

    public List<AlbumItemModel> getMedias() {
        return medias;
    }

    public TopicSectionInfoModel getSectionInfo() {
        return sectionInfo;
    }

    public List<String> getTags() {
        return tags;
    }

    public int getFloor() {
        return floor;
    }

    public EvaluatesModel getReply() {
        return reply;
    }

    public boolean isAgree() {
        return isAgree;
    }

    public boolean isCai() {
        return isCai;
    }

    public void setAbsId(String absId) {
        this.absId = absId;
    }

    public void setAbstitle(String abstitle) {
        this.abstitle = abstitle;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setAnchor(TopicAnchorModel anchor) {
        this.anchor = anchor;
    }

    public void setStat(TopicStatModel stat) {
        this.stat = stat;
    }

    public void setMedias(List<AlbumItemModel> medias) {
        this.medias = medias;
    }

    public void setSectionInfo(TopicSectionInfoModel sectionInfo) {
        this.sectionInfo = sectionInfo;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public void setFloor(int floor) {
        this.floor = floor;
    }

    public void setReply(EvaluatesModel reply) {
        this.reply = reply;
    }

    public void setIsAgree(boolean isAgree) {
        this.isAgree = isAgree;
    }

    public void setIsCai(boolean isCai) {
        this.isCai = isCai;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public boolean isForbidPost() {
        return forbidPost;
    }

    public void setForbidPost(boolean forbidPost) {
        this.forbidPost = forbidPost;
    }

    public String getForbidPostMsg() {
        return forbidPostMsg;
    }

    public void setForbidPostMsg(String forbidPostMsg) {
        this.forbidPostMsg = forbidPostMsg;
    }

    public EvrefenForumDetailModel getTopic() {
        return topic;
    }

    public void setTopic(EvrefenForumDetailModel topic) {
        this.topic = topic;
    }

    public WXMiniProgram getMiniProgram() {
        return miniProgram;
    }

    public void setMiniProgram(WXMiniProgram miniProgram) {
        this.miniProgram = miniProgram;
    }

    @Override
    public void objectUpdate(EvrefenForumDetailModel bean) {
        // A null bean is ignored. Otherwise each value, null or not, overwrites the current one; a
        // bean with no tags set, for example, leaves this instance with tags null. Lists and
        // nested objects become shared between the two instances. The setter order has no effect,
        // since each setter writes only its own field.
        if (bean != null){
            setAbstitle(bean.getAbstitle());
            setAbsId(bean.getAbsId());
            setAnchor(bean.getAnchor());
            setMedias(bean.getMedias());
            setSectionInfo(bean.getSectionInfo());
            setStat(bean.getStat());
            setTags(bean.getTags());
            setUpdateTime(bean.getUpdateTime());
            setFloor(bean.getFloor());
            setReply(bean.getReply());
            setIsAgree(bean.isAgree());
            setIsCai(bean.isCai());
            setShareUrl(bean.getShareUrl());
            setForbidPost(bean.isForbidPost());
            setForbidPostMsg(bean.getForbidPostMsg());
            // Only the reference to the nested topic is copied; objectUpdate does not walk into
            // it, so a later change to that topic object's fields is seen through both instances.
            setTopic(bean.getTopic());
            setMiniProgram(bean.getMiniProgram());
        }
    }
}
