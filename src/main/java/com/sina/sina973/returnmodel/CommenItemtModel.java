/*
 * Describes one comment entry as a BaseModel bean. It holds the id and title of its subject, the
 * author's logo and nickname, agree and reply counts, an anchor, an emoji string, a type, an
 * update time and two flags. Each field is read and written on its own through its accessor, and
 * no method derives one field from another.
 */
package com.sina.sina973.returnmodel;

public class CommenItemtModel extends BaseModel {
    private static final long serialVersionUID = 1L;

    private String absId;
    private String abstitle;
    /**
     * The counts start at 0 and are stored unchecked; replyCount is not tied to any list of
     * replies held here.
     */
    private int agreeCount;
    private EvaluateItemAnchorModel anchor;
    private String emoj;
    /**
     * Like the other strings, pinnedSectionName is null until its setter runs.
     */
    private String pinnedSectionName;
    private int replyCount;
    /**
     * type is an int that starts at 0; the class defines no constants for its values.
     */
    private int type;
    private String updateTime;
    /**
     * Both flags start false.
     */
    private boolean hasZan;
    private boolean noData;
    private String logo;
    private String nickname;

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

    public int getAgreeCount() {
        return agreeCount;
    }

    public void setAgreeCount(int agreeCount) {
        this.agreeCount = agreeCount;
    }

    public EvaluateItemAnchorModel getAnchor() {
        return anchor;
    }

    public void setAnchor(EvaluateItemAnchorModel anchor) {
        this.anchor = anchor;
    }

    public String getEmoj() {
        return emoj;
    }

    public void setEmoj(String emoj) {
        this.emoj = emoj;
    }

    public String getPinnedSectionName() {
        return pinnedSectionName;
    }

    public void setPinnedSectionName(String pinnedSectionName) {
        this.pinnedSectionName = pinnedSectionName;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public boolean isHasZan() {
        return hasZan;
    }

    public void setHasZan(boolean hasZan) {
        this.hasZan = hasZan;
    }

    public boolean isNoData() {
        return noData;
    }

    /**
     * Writes the noData field that isNoData reads; this setter is named setIsNoData.
     */
    public void setIsNoData(boolean noData) {
        this.noData = noData;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
