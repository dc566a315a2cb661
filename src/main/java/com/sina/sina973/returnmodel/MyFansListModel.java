/*
 * Holds one entry of a fans list: id, image and title strings, a nested MyFansListAppModel, an
 * auth icon and name, an introduction, an int mark, a userid and a follow flag. Accessors pass
 * values through unchanged.
 */
package com.sina.sina973.returnmodel;

public class MyFansListModel extends BaseModel {
    private static final long serialVersionUID = 1L;

    /**
     * absId and userid are separate strings; nothing here keeps them equal or fills one from the
     * other.
     */
    private String absId;
    private String absImage;
    private String abstitle;
    /**
     * app is held by reference and is null until set.
     */
    private MyFansListAppModel app;
    private String authIcon;
    private String authName;
    private String introduction;
    private int mark;
    private String userid;
    /**
     * attentioned reads false until set; setting it changes only this object, not any other entry
     * for the same user.
     */
    private boolean attentioned;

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

    public MyFansListAppModel getApp() {
        return app;
    }

    public void setApp(MyFansListAppModel app) {
        this.app = app;
    }

    public String getAuthIcon() {
        return authIcon;
    }

    public void setAuthIcon(String authIcon) {
        this.authIcon = authIcon;
    }

    public String getAuthName() {
        return authName;
    }

    public void setAuthName(String authName) {
        this.authName = authName;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public int getMark() {
        return mark;
    }

    public void setMark(int mark) {
        this.mark = mark;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public boolean isAttentioned() {
        return attentioned;
    }

    public void setAttentioned(boolean attentioned) {
        this.attentioned = attentioned;
    }
}
