/*
 * Holds one topic comment: id, anchor, floor number, media list, reply, section info, stat
 * counters and an update time. It also has five fields (agree, cai, count, extend, lineLimit) that
 * objectUpdate never copies, so values set on an instance survive an update from a newer one.
 */
package com.sina.sina973.returnmodel;

import com.sina.engine.base.db4o.ObjectUpdatable;

import java.util.List;

public class TopicCommentModel extends BaseModel implements ObjectUpdatable<TopicCommentModel> {

    private String absId;
    private TopicAnchorModel anchor;
    /**
     * Initial values: cai and agree are false, extend and lineLimit are true. objectUpdate copies
     * none of these four, so they keep these defaults or whatever a setter last wrote.
     */
    private boolean cai = false;
    private int count;
    private boolean extend = true;
    private int floor;
    private boolean lineLimit = true;
    private boolean agree = false;
    private List<AlbumItemModel> medias;
    private EvaluatesModel reply;
    private TopicSectionInfoModel sectionInfo;
    private TopicStatModel stat;
    private String updateTime;

    public String getAbsId() {
        return this.absId;
    }

    public boolean isAgree() {
        return this.agree;
    }

    public TopicAnchorModel getAnchor() {
        return this.anchor;
    }

    public boolean isCai() {
        return this.cai;
    }

    public int getCount() {
        return this.count;
    }

    public boolean isExtend() {
        return this.extend;
    }

    public int getFloor() {
        return this.floor;
    }

    public boolean isLineLimit() {
        return this.lineLimit;
    }

    public List<AlbumItemModel> getMedias() {
        return this.medias;
    }

    public EvaluatesModel getReply() {
        return this.reply;
    }

    public TopicSectionInfoModel getSectionInfo() {
        return this.sectionInfo;
    }

    public TopicStatModel getStat() {
        return this.stat;
    }

    public String getUpdateTime() {
        return this.updateTime;
    }

    public void setAbsId(String absId_) {
        this.absId = absId_;
    }

    public void setAgree(boolean agree_) {
        this.agree = agree_;
    }

    public void setAnchor(TopicAnchorModel anchor_) {
        this.anchor = anchor_;
    }

    public void setCai(boolean cai_) {
        this.cai = cai_;
    }

    public void setCount(int count_) {
        this.count = count_;
    }

    public void setExtend(boolean extend_) {
        this.extend = extend_;
    }

    public void setFloor(int floor_) {
        this.floor = floor_;
    }

    public void setLineLimit(boolean lineLimit_) {
        this.lineLimit = lineLimit_;
    }

    public void setMedias(List<AlbumItemModel> medias_) {
        this.medias = medias_;
    }

    public void setReply(EvaluatesModel reply_) {
        this.reply = reply_;
    }

    public void setSectionInfo(TopicSectionInfoModel sectionInfo_) {
        this.sectionInfo = sectionInfo_;
    }

    public void setStat(TopicStatModel stat_) {
        this.stat = stat_;
    }

    public void setUpdateTime(String updateTime_) {
        this.updateTime = updateTime_;
    }

    /**
     * Copies eight fields by reference: stat, updateTime, medias, anchor, absId, floor, reply and
     * sectionInfo. agree, cai, count, extend and lineLimit are left as they are. For example, if
     * this object has agree=true and newCommentModel has agree=false, agree is still true
     * afterwards. A null argument is ignored.
     */
    @Override
    public void objectUpdate(TopicCommentModel newCommentModel) {
        if (newCommentModel != null) {
            setStat(newCommentModel.getStat());
            setUpdateTime(newCommentModel.getUpdateTime());
            setMedias(newCommentModel.getMedias());
            setAnchor(newCommentModel.getAnchor());
            setAbsId(newCommentModel.getAbsId());
            setFloor(newCommentModel.getFloor());
            setReply(newCommentModel.getReply());
            setSectionInfo(newCommentModel.getSectionInfo());
        }
    }
}
