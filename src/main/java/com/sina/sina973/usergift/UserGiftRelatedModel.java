/*
 * Gift entry linked to a game through attachedGameId. It carries plain SpannableStringBuilder
 * spans for its deprecated count fields and serializable spans for validity and remaining count.
 * objectUpdate copies these values from another instance after the base copy.
 */
package com.sina.sina973.usergift;

import android.text.SpannableStringBuilder;

import com.sina.engine.base.db4o.ObjectUpdatable;

/**
 * Lets the class use its own deprecated leftCardCount and jiucaihua members without warnings.
 */
@SuppressWarnings("deprecation")
public class UserGiftRelatedModel extends GiftBaseModel implements ObjectUpdatable<UserGiftRelatedModel> {

    private static final long serialVersionUID = 1L;
    @Deprecated
    private SpannableStringBuilder leftCardCount;
    @Deprecated
    private SpannableStringBuilder jiucaihua;
    private SerializableSpannableStringBuilder leftCount;

    private String redeemEnd;

    private String eventState;
    /**
     * Game id this entry is linked to; objectUpdate copies it from the source.
     */
    private String attachedGameId;

    /** <b>有效期</b> */
    private SerializableSpannableStringBuilder validate;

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

    @Deprecated
    public SpannableStringBuilder getLeftCardCount() {
        return leftCardCount;
    }

    @Deprecated
    public void setLeftCardCount(SpannableStringBuilder formatedleftCardCount) {
        this.leftCardCount = formatedleftCardCount;
    }

    @Deprecated
    public SpannableStringBuilder getJiucaihua() {
        return jiucaihua;
    }

    @Deprecated
    public void setJiucaihua(SpannableStringBuilder jiucaihua) {
        this.jiucaihua = jiucaihua;
    }

    public String getEventState() {
        return eventState;
    }

    public void setEventState(String eventState) {
        this.eventState = eventState;
    }

    public String getAttachedGameId() {
        return attachedGameId;
    }

    public void setAttachedGameId(String attachedGameId) {
        this.attachedGameId = attachedGameId;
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

    @Override
    public void objectUpdate(UserGiftRelatedModel obj) {
        // The base copy runs first, even for a null source; then six subclass fields are copied,
        // while redeemEnd keeps its current value.
        super.objectUpdate(obj);
        if (obj == null)
            return;
        setLeftCardCount(obj.getLeftCardCount());
        setJiucaihua(obj.getJiucaihua());
        setEventState(obj.getEventState());
        setAttachedGameId(obj.getAttachedGameId());
        setValidate(obj.getValidate());
        setLeftCount(obj.getLeftCount());
    }

}
