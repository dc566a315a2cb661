/*
 * Carries one person entry for a list: id, image, title, user level, medal state, auth icon and
 * auth name, plus an attentino flag. objectUpdate copies fields from another instance into this
 * one and does nothing when given null.
 */
package com.sina.sina973.returnmodel;

/**
 * 可能认识的人列表json协议
 */
public class InviteMayKnowPeopleListModel extends BaseModel implements com.sina.engine.base.db4o.ObjectUpdatable<InviteMayKnowPeopleListModel> {

    private static final int TYPE_NO = 0;
    private static final int TYPE_YES = 1;
    private static final long serialVersionUID = 1L;
    private String absId;
    private String absImage;
    private String abstitle;
    /**
     * 用户等级
     */
    private int uLevel;

    /**
     * 认证等级
     */
    private int medalState;

    /**
     * 认证类型
     */
    private String authIcon;

    /**
     * 认证信息
     */
    private String authName;

    /**
     * Starts false for each new instance, and objectUpdate never writes it, so after a merge this
     * flag keeps whatever value the receiver already had.
     */
    private boolean attentino = false;

    public String getAbsId() {
        return absId;
    }

    public String getAbsImage() {
        return absImage;
    }

    public String getAbstitle() {
        return abstitle;
    }

    /**
     *
     * @return 用户认证类型
     */
    public String getAuthIcon() {
        return authIcon;
    }

    /**
     *
     * @return 用户认证信息
     */
    public String getAuthName() {
        return authName;
    }

    /**
     *
     * @return 认证等级
     */
    public int getMedalState() {
        return medalState;
    }

    /**
     *
     * @return 用户等级
     */
    public int getULevel() {
        return uLevel;
    }

    public boolean isAttentino() {
        return attentino;
    }

    public void setAbsId(String absId) {
        this.absId = absId;
    }

    public void setAbsImage(String absImage) {
        this.absImage = absImage;
    }

    public void setAbstitle(String abstitle) {
        this.abstitle = abstitle;
    }

    public void setAttentino(boolean attentino) {
        this.attentino = attentino;
    }

    /**
     * 用户认证类型
     *
     * @param authIcon
     */
    public void setAuthIcon(String authIcon) {
        this.authIcon = authIcon;
    }

    /**
     * 用户认证信息
     *
     * @param authName
     */
    public void setAuthName(String authName) {
        this.authName = authName;
    }

    /**
     * 认证等级
     *
     * @param medalState
     */
    public void setMedalState(int medalState) {
        this.medalState = medalState;
    }

    /**
     * 用户等级
     *
     * @param uLevel
     */
    public void setULevel(int uLevel) {
        this.uLevel = uLevel;
    }

    /**
     * Copies seven fields from the given model, with strings passed by reference. A null model
     * leaves this object unchanged.
     */
    @Override
    public void objectUpdate(InviteMayKnowPeopleListModel model) {
        if(null==model) {
            return;
        }
        setAbsId(model.getAbsId());
        setAbsImage(model.getAbsImage());
        setAbstitle(model.getAbstitle());
        // uLevel and medalState are plain ints, so a source that never set them passes 0 here and
        // overwrites any earlier value.
        setULevel(model.getULevel());
        setMedalState(model.getMedalState());
        setAuthIcon(model.getAuthIcon());
        setAuthName(model.getAuthName());
    }
}
