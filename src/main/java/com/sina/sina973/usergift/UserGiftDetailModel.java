/*
 * Holds the details of one gift and refreshes itself from a newer copy through objectUpdate.
 * objectUpdate first lets GiftBaseModel update its own part, then copies every field declared here
 * through the setters. The setters for the three nested objects build a fresh instance and fill it
 * with objectUpdate, so an updated model holds its own nested objects rather than the source's.
 * Strings, numbers and the two span builders are taken over as they are.
 */
package com.sina.sina973.usergift;

import android.text.SpannableStringBuilder;

public class UserGiftDetailModel extends GiftBaseModel implements com.sina.engine.base.db4o.ObjectUpdatable<UserGiftDetailModel> {

    private static final long serialVersionUID = 1L;
    private int fetch;
    //关注状态
    private int attentioned;
    //领取期限
    private String redeemBegin;
    private String redeemEnd;
    private String timelimit;
    //分享
    private String shareUrl;

    public String getShareContent() {
		return shareContent;
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	//分享内容
    private String shareContent;

    //关联礼包数
    private int relationGiftNum;
    //礼包内容
    private GiftContent giftContent;
    //激活说明
    private ActivateDescription activateDescription;
    //游戏id
    private String gameId;
    //游戏url
    private String officialUrl;
    private CardInfo cardInfo;
    private String raidersZoneUrl;
    //剩余卡密
    private SpannableStringBuilder leftCardCount;
    /**
     * Like leftCardCount, this builder is assigned by reference in its setter and in objectUpdate,
     * so a model updated from another shares the builder with it, and editing the spans of one
     * changes both.
     */
    private SpannableStringBuilder jiucaihua;
    /*礼包的生命周期*/
    private String eventState;

    private String logo;

    /**
     * The base update runs before the null check, so GiftBaseModel handles a null json by its own
     * rules, and a null json then leaves this class's fields unchanged. Any field added to this
     * class has to be copied here as well, or an update from a newer model keeps the old value.
     */
    @Override
    public void objectUpdate(UserGiftDetailModel json) {
        super.objectUpdate(json);
        if (json == null) {
            return;
        }
        setFetch(json.getFetch());
        setAttentioned(json.getAttentioned());
        setRedeemBegin(json.getRedeemBegin());
        setRedeemEnd(json.getRedeemEnd());
        setShareUrl(json.getShareUrl());
        setRelationGiftNum(json.getRelationGiftNum());
        setGiftContent(json.getGiftContent());
        setActivateDescription(json.getActivateDescription());
        setGameId(json.getGameId());
        setOfficialUrl(json.getOfficialUrl());
        setCardInfo(json.getCardInfo());
        setRaidersZoneUrl(json.getRaidersZoneUrl());
        setLeftCardCount(json.getLeftCardCount());
        setJiucaihua(json.getJiucaihua());
        setTimelimit(json.getTimelimit());
        setEventState(json.getEventState());
        setShareContent(json.getShareContent());
        setLogo(json.getLogo());

    }

    public CardInfo getCardInfo() {
        return cardInfo;
    }

    /**
     * Always replaces the field with a new CardInfo filled from the argument through objectUpdate,
     * so later changes to the passed object do not reach this model; what a null argument yields
     * depends on CardInfo.objectUpdate.
     */
    public void setCardInfo(CardInfo cardInfo) {
        this.cardInfo = new CardInfo();
        this.cardInfo.objectUpdate(cardInfo);
    }

    public String getRaidersZoneUrl() {
        return raidersZoneUrl;
    }

    public void setRaidersZoneUrl(String raidersZoneUrl) {
        this.raidersZoneUrl = raidersZoneUrl;
    }

    public int getFetch() {
        return fetch;
    }

    public void setFetch(int fetch) {
        this.fetch = fetch;
    }

    public int getAttentioned() {
        return attentioned;
    }

    public void setAttentioned(int attentioned) {
        this.attentioned = attentioned;
    }

    /**
     * Overrides the GiftBaseModel accessor and reads this class's own field; setRedeemBegin and
     * the redeemEnd pair below do the same.
     */
    @Override
    public String getRedeemBegin() {
        return redeemBegin;
    }

    @Override
    public void setRedeemBegin(String redeemBegin) {
        this.redeemBegin = redeemBegin;
    }

    @Override
    public String getRedeemEnd() {
        return redeemEnd;
    }

    @Override
    public void setRedeemEnd(String redeemEnd) {
        this.redeemEnd = redeemEnd;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public int getRelationGiftNum() {
        return relationGiftNum;
    }

    public void setRelationGiftNum(int relationGiftNum) {
        this.relationGiftNum = relationGiftNum;
    }

    public GiftContent getGiftContent() {
        return giftContent;
    }

    /**
     * Follows the same rule as setCardInfo: a new GiftContent filled from the argument.
     */
    public void setGiftContent(GiftContent giftContent) {
        this.giftContent = new GiftContent();
        this.giftContent.objectUpdate(giftContent);
    }

    public ActivateDescription getActivateDescription() {
        return activateDescription;
    }

    public void setActivateDescription(ActivateDescription activateDescription) {
        this.activateDescription = new ActivateDescription();
        this.activateDescription.objectUpdate(activateDescription);
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getOfficialUrl() {
        return officialUrl;
    }

    public void setOfficialUrl(String officialUrl) {
        this.officialUrl = officialUrl;
    }

    public SpannableStringBuilder getLeftCardCount() {
        return leftCardCount;
    }

    /**
     * Keeps the caller's builder itself, unlike the setters for the nested objects.
     */
    public void setLeftCardCount(SpannableStringBuilder leftCardCount) {
        this.leftCardCount = leftCardCount;
    }

    public SpannableStringBuilder getJiucaihua() {
        return jiucaihua;
    }

    public void setJiucaihua(SpannableStringBuilder jiucaihua) {
        this.jiucaihua = jiucaihua;
    }

    public String getTimelimit() {
        return timelimit;
    }

    public void setTimelimit(String timelimit) {
        this.timelimit = timelimit;
    }

    public String getEventState() {
        return eventState;
    }

    public void setEventState(String eventState) {
        this.eventState = eventState;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

}
