/*
 * Gift entry that keeps a card's details in its own CardInfo copy, plus a timeout, an expiration
 * time, an account, two display spans and a public isSelectDel flag. setCardInfo always stores a
 * fresh CardInfo. getCardId falls back to that CardInfo's abs id when the base card id is missing.
 */
package com.sina.sina973.usergift;

import android.text.SpannableStringBuilder;

import com.sina.engine.base.db4o.ObjectUpdatable;

public class UserGiftYilingModel extends GiftBaseModel implements ObjectUpdatable<UserGiftYilingModel> {

    private static final long serialVersionUID = 1L;

    private CardInfo cardInfo;

    private int timeout;

    /**
     * Public and left out of objectUpdate, so selection state is not copied between instances.
     */
    public boolean isSelectDel;

    private SpannableStringBuilder leftCardCount;

    private SpannableStringBuilder jiucaihua;

    /**
     * @return 有效时间
     */
    public String getExpirationtime() {
        return expirationtime;
    }

    /**
     * @param expirationtime 有效时间
     */
    public void setExpirationtime(String expirationtime) {
        this.expirationtime = expirationtime;
    }

    private String expirationtime;

    private String account;

    @Override
    public void objectUpdate(UserGiftYilingModel obj) {
        // A null source returns before the base copy, leaving every field unchanged.
        if (obj == null)
            return;
        super.objectUpdate(obj);
        setExpirationtime(obj.getExpirationtime());
        setTimeout(obj.getTimeout());
        setAccount(obj.getAccount());
        // Goes through setCardInfo, so this model gets a new CardInfo filled from the source's
        // rather than sharing the source's object.
        setCardInfo(obj.getCardInfo());
        setLeftCardCount(obj.getLeftCardCount());
        setJiucaihua(obj.getJiucaihua());
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    @Override
    public String getCardId() {
        String cardId = super.getCardId();
        // Falls back only when the base id is null or empty. Example: base card id null and a
        // CardInfo with abs id "c1" returns "c1"; base id null and no CardInfo returns null.
        if ((cardId == null || cardId.length() == 0) && getCardInfo() != null)
            cardId = getCardInfo().getAbsId();
        return cardId;
    }

    public CardInfo getCardInfo() {
        return cardInfo;
    }

    public void setCardInfo(CardInfo cardInfo) {
        // Always builds a new CardInfo and fills it through objectUpdate, so after any setCardInfo
        // call getCardInfo is non-null and is not the caller's object.
        this.cardInfo = new CardInfo();
        this.cardInfo.objectUpdate(cardInfo);
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public SpannableStringBuilder getLeftCardCount() {
        return leftCardCount;
    }

    public void setLeftCardCount(SpannableStringBuilder leftCardCount) {
        this.leftCardCount = leftCardCount;
    }

    public SpannableStringBuilder getJiucaihua() {
        return jiucaihua;
    }

    public void setJiucaihua(SpannableStringBuilder jiucaihua) {
        this.jiucaihua = jiucaihua;
    }
}
