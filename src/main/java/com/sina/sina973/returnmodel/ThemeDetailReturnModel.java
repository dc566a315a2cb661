/*
 * Groups the values for one theme detail: id, title and image; a posting-forbidden flag with its
 * message; a game id; hot and top topic lists; the master list; an ad id; and a
 * ThemeDetailStatModel of counters. Accessors are plain. objectUpdate overwrites every field in
 * place from a newer instance instead of replacing the object.
 */
package com.sina.sina973.returnmodel;

import com.sina.engine.base.db4o.ObjectUpdatable;

import java.util.ArrayList;
import java.util.List;

public class ThemeDetailReturnModel extends BaseModel implements ObjectUpdatable<ThemeDetailReturnModel> {

    private static final long serialVersionUID = 1;
    private String absId;
    private String absImage;
    private String abstitle;
    private boolean forbidPost;
    private String forbidPostMsg;
    private String gameId;
    private List<HotTopicDetail> hot;
    /**
     * Declared as ArrayList rather than List, so setMaster accepts only an ArrayList.
     * TopicSectionInfoModel holds the same element type as a List.
     */
    private ArrayList<TopicAnchorModel> master;
    private String sectionDetailAdMidId;
    private ThemeDetailStatModel stat;
    private List<HotTopicDetail> top;

    public String getAbsId() {
        return this.absId;
    }

    public String getAbsImage() {
        return this.absImage;
    }

    public String getAbstitle() {
        return this.abstitle;
    }

    public String getForbidPostMsg() {
        return this.forbidPostMsg;
    }

    public String getGameId() {
        return this.gameId;
    }

    public List<HotTopicDetail> getHot() {
        return this.hot;
    }

    public ArrayList<TopicAnchorModel> getMaster() {
        return this.master;
    }

    public String getSectionDetailAdMidId() {
        return this.sectionDetailAdMidId;
    }

    public ThemeDetailStatModel getStat() {
        return this.stat;
    }

    public List<HotTopicDetail> getTop() {
        return this.top;
    }

    public boolean isForbidPost() {
        return this.forbidPost;
    }

    public void setAbsId(String absId_) {
        this.absId = absId_;
    }

    public void setAbsImage(String absImage_) {
        this.absImage = absImage_;
    }

    public void setAbstitle(String abstitle_) {
        this.abstitle = abstitle_;
    }

    public void setForbidPost(boolean forbidPost_) {
        this.forbidPost = forbidPost_;
    }

    public void setForbidPostMsg(String forbidPostMsg_) {
        this.forbidPostMsg = forbidPostMsg_;
    }

    public void setGameId(String gameId_) {
        this.gameId = gameId_;
    }

    public void setHot(List<HotTopicDetail> hot_) {
        this.hot = hot_;
    }

    public void setMaster(ArrayList<TopicAnchorModel> master_) {
        this.master = master_;
    }

    /**
     * The parameter is named bid, but its value is stored unchanged in sectionDetailAdMidId.
     */
    public void setSectionDetailAdMidId(String bid) {
        this.sectionDetailAdMidId = bid;
    }

    public void setStat(ThemeDetailStatModel stat_) {
        this.stat = stat_;
    }

    public void setTop(List<HotTopicDetail> top_) {
        this.top = top_;
    }

    /**
     * Copies all eleven fields by reference. stat, top, hot and master are replaced, not merged
     * through their own objectUpdate, so the old ThemeDetailStatModel's counters are dropped and
     * both objects share the new lists. A null newObj is ignored.
     */
    @Override
    public void objectUpdate(ThemeDetailReturnModel newObj) {
        if (newObj != null) {
            setAbsId(newObj.getAbsId());
            setAbstitle(newObj.getAbstitle());
            setAbsImage(newObj.getAbsImage());
            setStat(newObj.getStat());
            setMaster(newObj.getMaster());
            setTop(newObj.getTop());
            setHot(newObj.getHot());
            setGameId(newObj.getGameId());
            setForbidPost(newObj.isForbidPost());
            setForbidPostMsg(newObj.getForbidPostMsg());
            setSectionDetailAdMidId(newObj.getSectionDetailAdMidId());
        }
    }
}
