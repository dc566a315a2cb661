/*
 * Records one received reward: a user's guid, nickname, avatar, user and medal levels, an absid,
 * the name of what was rewarded, a time, a comment, the money as two strings, a status and an
 * integer offset. Every field has a plain getter and setter, and objectUpdate overwrites this
 * record with another one's values so a stored instance can be refreshed in place.
 */
package com.sina.sina973.returnmodel;

import com.sina.engine.base.db4o.ObjectUpdatable;

public class RewardRecordIncomeListModel extends BaseModel implements  ObjectUpdatable<RewardRecordIncomeListModel> {
	private static final long serialVersionUID = 1L;
	
	private String guid;
	private String nickName;
	private String headImg;
	/**
	 * Both levels are ints with no range check and start at 0 when the data carries no value.
	 */
	private int uLevel;
	private int medalLevel;
	private String absid;
	private String updateTime;
	private String comment;
	/**
	 * Money is kept as a string, as is moneyValue, so no rounding or parsing happens here; any
	 * arithmetic must parse both first.
	 */
	private String money;
	private int status;	
	private String subtitle;   //	被打赏的名称
	private String moneyValue;
	/**
	 * Defaults to 0 until setFirstQuoteOffset is called; nothing in this class reads it.
	 */
	private int firstQuoteOffset;
	
	public String getGuid() {
		return guid;
	}

	public String getNickName() {
		return nickName;
	}
	public String getHeadImg() {
		return headImg;
	}
	public int getULevel() {
		return uLevel;
	}
	public int getMedalLevel() {
		return medalLevel;
	}
	public String getAbsid() {
		return absid;
	}
	public String getUpdateTime() {
		return updateTime;
	}
	public String getComment() {
		return comment;
	}
	public String getMoney() {
		return money;
	}
	public int getStatus() {
		return status;
	}
	public void setGuid(String guid) {
		this.guid = guid;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}
	public void setULevel(int uLevel) {
		this.uLevel = uLevel;
	}
	public void setMedalLevel(int medalLevel) {
		this.medalLevel = medalLevel;
	}
	public void setAbsid(String absid) {
		this.absid = absid;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}
	public void setMoney(String money) {
		this.money = money;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
	
	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}
	
	
	public int getFirstQuoteOffset() {
		return firstQuoteOffset;
	}

	public void setFirstQuoteOffset(int firstQuoteOffset) {
		this.firstQuoteOffset = firstQuoteOffset;
	}

	@Override
	public void objectUpdate(RewardRecordIncomeListModel data) {
		// Does nothing for a null source, so a missing update cannot blank an existing record.
		if(null != data)
		{	
			this.setAbsid(data.getAbsid());
			this.setGuid(data.getGuid());
			this.setNickName(data.getNickName());
			this.setHeadImg(data.getHeadImg());
			this.setULevel(data.getULevel());
			this.setMedalLevel(data.getMedalLevel());
			this.setUpdateTime(data.getUpdateTime());
			this.setComment(data.getComment());
			this.setMoney(data.getMoney());
			this.setMoneyValue(data.getMoneyValue());
			this.setStatus(data.getStatus());
		}
	}

	/**
	 * Declared after objectUpdate but called by it, so removing these accessors would also break
	 * the copy step.
	 */
	public String getMoneyValue() {
		return moneyValue;
	}

	public void setMoneyValue(String moneyValue) {
		this.moneyValue = moneyValue;
	}
	
	
}
