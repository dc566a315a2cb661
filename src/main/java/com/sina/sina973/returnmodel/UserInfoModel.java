/*
 * Carries one user's profile values, which are read and written through plain getters and setters
 * that check nothing. The only logic is objectUpdate. It overwrites each of the ten fields
 * declared here with the matching value of another instance, so an existing object takes on the
 * newer values in place.
 */
package com.sina.sina973.returnmodel;

import com.sina.engine.base.db4o.ObjectUpdatable;

/**
 * @description 用户绑定信息，用户等级
 */
public class UserInfoModel extends BaseModel implements
        ObjectUpdatable<UserInfoModel> {
    /**
     * Read and written through getULevel and setULevel. It stays 0 until set.
     */
    private int uLevel;
    private String bgImage;
    private String introduction;
    /*是否答题完成*/
    private boolean examfinish;
    /**
     * Stored as a raw int with no range check. objectUpdate copies whatever value the other
     * instance holds.
     */
    private int medalState;
    private String absId;
    private String absImage;
    private String abstitle;
    private String authName;
    private String authIcon;

    /**
     * @return the uLevel
     */
    public int getULevel() {
        return uLevel;
    }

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

    public void setULevel(int uLevel) {
        this.uLevel = uLevel;
    }

    public String getBgImage() {
        return bgImage;
    }

    public void setBgImage(String bgImage) {
        this.bgImage = bgImage;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public int getMedalState() {
        return medalState;
    }

    public void setMedalState(int medalState) {
        this.medalState = medalState;
    }

    public String getAuthName() {
        return authName;
    }

    public void setAuthName(String authName) {
        this.authName = authName;
    }

    public String getAuthIcon() {
        return authIcon;
    }

    public void setAuthIcon(String authIcon) {
        this.authIcon = authIcon;
    }

    public boolean isExamfinish() {
        return examfinish;
    }

    public void setExamfinish(boolean examfinish) {
        this.examfinish = examfinish;
    }

    /**
     * A null argument leaves every field unchanged. Otherwise all ten fields are overwritten,
     * nulls and zeros included, so a null string in the source replaces a non-null one here. The
     * strings are shared references, which cannot cause trouble because String is immutable.
     */
    @Override
    public void objectUpdate(UserInfoModel u) {
        if (u != null) {
            this.setAbsId(u.getAbsId());
            this.setAbsImage(u.getAbsImage());
            this.setAbstitle(u.getAbstitle());
            this.setBgImage(u.getBgImage());
            this.setULevel(u.getULevel());
            this.setIntroduction(u.getIntroduction());
            this.setMedalState(u.getMedalState());
            this.setAuthName(u.getAuthName());
            this.setAuthIcon(u.getAuthIcon());
            this.setExamfinish(u.isExamfinish());

        }
    }
}
