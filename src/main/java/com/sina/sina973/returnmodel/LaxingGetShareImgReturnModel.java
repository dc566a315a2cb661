/*
 * Carries the result of a share-image request: id, image, a link URL and a UserQrcodeRect object.
 * objectUpdate copies all four fields from another instance and skips a null argument.
 */
package com.sina.sina973.returnmodel;

/**
 * 获取分享图片返回的用户二维码信息
 */
public class LaxingGetShareImgReturnModel extends BaseModel implements com.sina.engine.base.db4o.ObjectUpdatable<LaxingGetShareImgReturnModel> {
    private String absId;
    private String absImage;
    private String userLinkUrl;
    private UserQrcodeRect userQrcodeRect;

    public String getAbsId() {
        return absId;
    }

    public String getAbsImage() {
        return absImage;
    }

    public String getUserLinkUrl() {
        return userLinkUrl;
    }

    public UserQrcodeRect getUserQrcodeRect() {
        return userQrcodeRect;
    }

    public void setAbsId(String absId) {
        this.absId = absId;
    }

    public void setAbsImage(String absImage) {
        this.absImage = absImage;
    }

    public void setUserLinkUrl(String userLinkUrl) {
        this.userLinkUrl = userLinkUrl;
    }

    public void setUserQrcodeRect(UserQrcodeRect userQrcodeRect) {
        this.userQrcodeRect = userQrcodeRect;
    }

    /**
     * userQrcodeRect is assigned by reference. After the update both models share one
     * UserQrcodeRect, so a change made through either one is seen by both.
     */
    @Override
    public void objectUpdate(LaxingGetShareImgReturnModel model) {
        if (null != model) {
            setAbsId(model.getAbsId());
            setAbsImage(model.getAbsImage());
            setUserLinkUrl(model.getUserLinkUrl());
            setUserQrcodeRect(model.getUserQrcodeRect());
        }
    }
}
