/*
 * Gift entry with a ugType tag that defaults to HOT, serializable spans for leftCardCount and
 * jiucaihua, a redemption end and an event state over GiftBaseModel. objectUpdate copies ugType,
 * both spans and the event state from another instance after the base copy.
 */
package com.sina.sina973.usergift;

import com.sina.engine.base.db4o.ObjectUpdatable;

public class UserGiftSearchModel extends GiftBaseModel implements ObjectUpdatable<UserGiftSearchModel> {

    private static final long serialVersionUID = 1L;

    /**
     * Enum name string; HOT until replaced, and objectUpdate sets it to null if the source holds
     * null.
     */
    private String ugType = UGType.HOT.name();

    private SerializableSpannableStringBuilder leftCardCount;

    private SerializableSpannableStringBuilder jiucaihua;

    private String redeemEnd;

    private String eventState;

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
    public void objectUpdate(UserGiftSearchModel obj) {
        // A null source still reaches the base copy; redeemEnd is not copied by this method.
        super.objectUpdate(obj);
        if (obj == null)
            return;
        setUgType(obj.getUgType());
        setLeftCardCount(obj.getLeftCardCount());
        setJiucaihua(obj.getJiucaihua());
        setEventState(obj.getEventState());
    }

    public String getUgType() {
        return ugType;
    }

    public void setUgType(String ugType) {
        this.ugType = ugType;
    }

    public SerializableSpannableStringBuilder getLeftCardCount() {
        return leftCardCount;
    }

    public void setLeftCardCount(SerializableSpannableStringBuilder leftCardCount) {
        this.leftCardCount = leftCardCount;
    }

    public SerializableSpannableStringBuilder getJiucaihua() {
        return jiucaihua;
    }

    public void setJiucaihua(SerializableSpannableStringBuilder jiucaihua) {
        this.jiucaihua = jiucaihua;
    }

    public String getEventState() {
        return eventState;
    }

    public void setEventState(String eventState) {
        this.eventState = eventState;
    }

}
