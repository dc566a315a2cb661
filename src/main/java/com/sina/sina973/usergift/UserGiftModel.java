/*
 * Holds one gift entry on top of GiftBaseModel. It adds a ugType tag, serializable display spans
 * for validity and remaining count, event state, a redemption end and a pinned section label.
 * objectUpdate copies another instance's fields into this one through the ObjectUpdatable
 * contract.
 */
package com.sina.sina973.usergift;

import com.sina.engine.base.db4o.ObjectUpdatable;

public class UserGiftModel extends GiftBaseModel implements ObjectUpdatable<UserGiftModel> {

    private static final long serialVersionUID = 1L;
    /**
     * Stored as the enum constant's name string; a new model is HOT until setUgType or
     * objectUpdate replaces it.
     */
    private String ugType = UGType.HOT.name();
    @Deprecated
    private SerializableSpannableStringBuilder leftCardCount;
    @Deprecated
    private SerializableSpannableStringBuilder jiucaihua;
    private String redeemEnd;

    /**
     * Null until set; toString returns this field directly.
     */
    private String pinnedSectionName = null;

    private String eventState;
    private SerializableSpannableStringBuilder validate;
    private SerializableSpannableStringBuilder leftCount;

    /**
     * 返回 兑换完毕时间
     *
     * @return the redeemEnd
     */
    @Override
    public String getRedeemEnd() {
        return redeemEnd;
    }

    /**
     * 设置 兑换完毕时间
     *
     * @param redeemEnd the redeemEnd to set
     */
    @Override
    public void setRedeemEnd(String redeemEnd) {
        this.redeemEnd = redeemEnd;
    }

    @Override
    public void objectUpdate(UserGiftModel obj) {
        // The base fields are copied before the null check, so a null source still reaches
        // GiftBaseModel.objectUpdate and only the subclass fields are guarded. redeemEnd and
        // pinnedSectionName keep their current values.
        super.objectUpdate(obj);
        if (obj == null)
            return;
        // Copies the source's ugType as given, so a source holding null sets it to null here.
        setUgType(obj.getUgType());
        setLeftCardCount(obj.getLeftCardCount());
        setJiucaihua(obj.getJiucaihua());
        setEventState(obj.getEventState());
        setValidate(obj.getValidate());
        setLeftCount(obj.getLeftCount());

    }

    public String getUgType() {
        return ugType;
    }

    public void setUgType(String ugType) {
        this.ugType = ugType;
    }

    @Override
    public String toString() {
        // Returns the pinned section label, so converting a model to a string yields null until
        // setPinnedSectionName is called.
        return pinnedSectionName;
    }

    @Deprecated
    public SerializableSpannableStringBuilder getLeftCardCount() {
        return leftCardCount;
    }

    @Deprecated
    public void setLeftCardCount(SerializableSpannableStringBuilder leftCardCount) {
        this.leftCardCount = leftCardCount;
    }

    @Deprecated
    public SerializableSpannableStringBuilder getJiucaihua() {
        return jiucaihua;
    }

    @Deprecated
    public void setJiucaihua(SerializableSpannableStringBuilder jiucaihua) {
        this.jiucaihua = jiucaihua;
    }

    public String getPinnedSectionName() {
        return pinnedSectionName;
    }

    public void setPinnedSectionName(String text) {
        this.pinnedSectionName = text;
    }

    public String getEventState() {
        return eventState;
    }

    public void setEventState(String eventState) {
        this.eventState = eventState;
    }

    public SerializableSpannableStringBuilder getValidate() {
        return validate;
    }

    public void setValidate(SerializableSpannableStringBuilder validate) {
        this.validate = validate;
    }

    public SerializableSpannableStringBuilder getLeftCount() {
        return leftCount;
    }

    public void setLeftCount(SerializableSpannableStringBuilder leftCount) {
        this.leftCount = leftCount;
    }
}
