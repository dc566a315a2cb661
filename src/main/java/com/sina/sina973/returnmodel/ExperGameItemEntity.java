/*
 * Data holder for one entry of the kind listed by ExperGameDataEntity: ids, title, alert text,
 * amount, child tasks, image lists, end time, a game, position, counts held as text, status, a
 * tutorial id and a web link. It can be cloned through the superclass, and objectUpdate copies
 * most fields from another instance onto this one while leaving two fields untouched.
 */
package com.sina.sina973.returnmodel;

import com.sina.engine.base.db4o.ObjectUpdatable;

import java.util.List;

public class ExperGameItemEntity extends BaseModel implements ObjectUpdatable<ExperGameItemEntity>, Cloneable {
    private String absId;
    private String abstitle;
    private String alertMsg;
    private int amount;
    private List<RewardTaskChild> childList;
    /**
     * compressList is left out of objectUpdate and keeps its value across updates.
     */
    private List<ImageModel> compressList;
    private String content;
    private String endtime;
    private EvreFenGameDetailModel game;
    private List<String> imageList;
    /**
     * position is not copied by objectUpdate either, so it keeps its local value across updates.
     */
    private int position;
    /**
     * remainCount and totalCount are held as strings and never parsed here, so no numeric check is
     * made on them.
     */
    private String remainCount;
    private int status;
    private String totalCount;
    private String tutorialId;
    private String webUrl;

    /**
     * Returns the object made by super.clone(); the class declares Cloneable, which Object.clone
     * needs to avoid CloneNotSupportedException. The cast has no effect on the declared Object
     * return type.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return (ExperGameItemEntity) super.clone();
    }

    public String getAbsId() {
        return this.absId;
    }

    public String getAbstitle() {
        return this.abstitle;
    }

    public String getAlertMsg() {
        return this.alertMsg;
    }

    public int getAmount() {
        return this.amount;
    }

    public List<RewardTaskChild> getChildList() {
        return this.childList;
    }

    public List<ImageModel> getCompressList() {
        return this.compressList;
    }

    public String getContent() {
        return this.content;
    }

    public String getEndtime() {
        return this.endtime;
    }

    public EvreFenGameDetailModel getGame() {
        return this.game;
    }

    public List<String> getImageList() {
        return this.imageList;
    }

    public int getPosition() {
        return this.position;
    }

    public String getRemainCount() {
        return this.remainCount;
    }

    public int getStatus() {
        return this.status;
    }

    public String getTotalCount() {
        return this.totalCount;
    }

    public String getTutorialId() {
        return this.tutorialId;
    }

    public String getWebUrl() {
        return this.webUrl;
    }

    public void setAbsId(String absId) {
        this.absId = absId;
    }

    public void setAbstitle(String abstitle) {
        this.abstitle = abstitle;
    }

    public void setAlertMsg(String alertMsg) {
        this.alertMsg = alertMsg;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setChildList(List<RewardTaskChild> list) {
        this.childList = list;
    }

    public void setCompressList(List<ImageModel> list) {
        this.compressList = list;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public void setGame(EvreFenGameDetailModel evreFenGameDetailModel) {
        this.game = evreFenGameDetailModel;
    }

    public void setImageList(List<String> list) {
        this.imageList = list;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setRemainCount(String remainCount) {
        this.remainCount = remainCount;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }

    public void setTutorialId(String tutorialId) {
        this.tutorialId = tutorialId;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    /**
     * Copies fourteen fields; compressList and position are not touched. Lists and the game are
     * assigned by reference, so both instances share them afterward.
     */
    @Override
    public void objectUpdate(ExperGameItemEntity experGameItemEntity) {
        // A null argument is ignored and nothing changes.
        if (experGameItemEntity != null) {
            setAbsId(experGameItemEntity.getAbsId());
            // Reading the source's private fields directly works because both objects are the same
            // class; mixing this with getter calls gives the same values.
            setAbstitle(experGameItemEntity.abstitle);
            setAlertMsg(experGameItemEntity.alertMsg);
            setAmount(experGameItemEntity.amount);
            setContent(experGameItemEntity.content);
            setEndtime(experGameItemEntity.endtime);
            setGame(experGameItemEntity.game);
            setImageList(experGameItemEntity.imageList);
            setRemainCount(experGameItemEntity.remainCount);
            setStatus(experGameItemEntity.status);
            setTotalCount(experGameItemEntity.totalCount);
            setChildList(experGameItemEntity.getChildList());
            setWebUrl(experGameItemEntity.getWebUrl());
            setTutorialId(experGameItemEntity.getTutorialId());
        }
    }
}
