/*
 * Carries one child task: identifiers (absId and parentId), display text, an amount, two image
 * lists, an end time, a linked game and counters. Getters return the stored references, so the
 * lists and the game object are shared with whoever set them.
 */
package com.sina.sina973.returnmodel;

import java.util.List;

public class RewardTaskChild extends BaseModel {
    private static final long serialVersionUID = 1L;

    private String absId;
    private String abstitle;
    private String alertMsg;
    /**
     * amount and totalCount are int but remainCount is long, so any subtraction or comparison
     * between them widens to long.
     */
    private int amount;
    /**
     * compressList holds ImageModel objects and imageList holds plain strings. They are set
     * separately, and nothing keeps their sizes or order in step.
     */
    private List<ImageModel> compressList;
    /**
     * endtime is kept as a string, so any time comparison needs parsing first.
     */
    private String endtime;
    private EvreFenGameDetailModel game;
    private List<String> imageList;
    private String parentId;
    private long remainCount;
    /**
     * status and position are ints that read 0 until set, so a 0 cannot by itself show whether a
     * value was received.
     */
    private int status;
    private int totalCount;
    private int position;

    public String getAbsId() {
        return absId;
    }

    public void setAbsId(String absId) {
        this.absId = absId;
    }

    public String getAbstitle() {
        return abstitle;
    }

    public void setAbstitle(String abstitle) {
        this.abstitle = abstitle;
    }

    public String getAlertMsg() {
        return alertMsg;
    }

    public void setAlertMsg(String alertMsg) {
        this.alertMsg = alertMsg;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public List<ImageModel> getCompressList() {
        return compressList;
    }

    public void setCompressList(List<ImageModel> compressList) {
        this.compressList = compressList;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public EvreFenGameDetailModel getGame() {
        return game;
    }

    public void setGame(EvreFenGameDetailModel game) {
        this.game = game;
    }

    public List<String> getImageList() {
        return imageList;
    }

    public void setImageList(List<String> imageList) {
        this.imageList = imageList;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public long getRemainCount() {
        return remainCount;
    }

    public void setRemainCount(long remainCount) {
        this.remainCount = remainCount;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
