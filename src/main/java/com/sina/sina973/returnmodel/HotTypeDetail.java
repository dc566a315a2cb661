/*
 * Holds one entry's id, image, title and tag strings, a HotTypeStat, and three flags for
 * attending, being chosen and posting being forbidden, with a forbidPostMsg string beside them.
 */
package com.sina.sina973.returnmodel;

public class HotTypeDetail extends BaseModel {
    private static final long serialVersionUID = 1L;

    private String absId;
    private String absImage;
    private String abstitle;
    /**
     * forbidPostMsg is stored apart from forbidPost; nothing here clears the message when the flag
     * turns false or requires it when true.
     */
    private String forbidPostMsg;
    /**
     * stat is null until set.
     */
    private HotTypeStat stat;
    private String tag;
    /**
     * All three flags read false until set, so a fresh instance is unattended, unchosen and open
     * for posting.
     */
    private boolean attend;
    private boolean choosed;
    private boolean forbidPost;

    public String getAbsId() {
        return absId;
    }

    public void setAbsId(String absId) {
        this.absId = absId;
    }

    public String getAbsImage() {
        return absImage;
    }

    public void setAbsImage(String absImage) {
        this.absImage = absImage;
    }

    public String getAbstitle() {
        return abstitle;
    }

    public void setAbstitle(String abstitle) {
        this.abstitle = abstitle;
    }

    public String getForbidPostMsg() {
        return forbidPostMsg;
    }

    public void setForbidPostMsg(String forbidPostMsg) {
        this.forbidPostMsg = forbidPostMsg;
    }

    public HotTypeStat getStat() {
        return stat;
    }

    public void setStat(HotTypeStat stat) {
        this.stat = stat;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public boolean isAttend() {
        return attend;
    }

    public void setAttend(boolean attend) {
        this.attend = attend;
    }

    public boolean isChoosed() {
        return choosed;
    }

    public void setChoosed(boolean choosed) {
        this.choosed = choosed;
    }

    public boolean isForbidPost() {
        return forbidPost;
    }

    public void setForbidPost(boolean forbidPost) {
        this.forbidPost = forbidPost;
    }
}
