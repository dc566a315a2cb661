/*
 * Holds one user's account profile, level and experience counters, message and reward counts, fan
 * and follow totals, cash figures and payout details as a model that can be refreshed in place.
 * objectUpdate copies every field from another instance through the setters, so a stored object
 * keeps its identity while taking on fresh values. The remaining methods are plain getters and
 * setters with no checks.
 */
package com.sina.sina973.sharesdk;

import com.sina.engine.base.db4o.ObjectUpdatable;
import com.sina.sina973.returnmodel.BaseModel;

/**
 * Extends BaseModel and implements ObjectUpdatable typed to itself, so in-place updates come only
 * from another AccountInfoNew.
 */
public class AccountInfoNew extends BaseModel implements ObjectUpdatable<AccountInfoNew>{
	
	private String account;// 账号
	private String name;// 用户名
	private String headUrl;// 头像
	private String bgImg;//表头背景图片
	/**
	 * currentLevelExperience, totalExperience and nextLevelExperience are stored as given; nothing
	 * here checks that they fall in order or computes progress from them.
	 */
	private int currentLevelExperience;// 当前等级的总经验
	private int medalLevel;// 当前用户等级
	/**
	 * uLevel is kept apart from medalLevel, and objectUpdate copies both; its accessors are
	 * spelled getULevel and setULevel.
	 */
	private int uLevel;// 用户等级
	private int totalExperience;// 目前经验
	private int nextLevelExperience;// 下一等级所需经验
	private int newMsgCount;// 新消息数
	private String pushState; //消息免打扰
	/**
	 * expenditure, income and currentCash are kept as text, so any arithmetic on them needs the
	 * caller to parse them first.
	 */
	private String expenditure;
	private String income;
	private String currentCash;
	private int totalFansCount;
	private int totalAttenCount;
	private String payAccount;//收款账号
	private String payRealName;//收款人姓名
	private String payQrcode;//收款二维码
	private int newRewardCount;
	@Override
	public void objectUpdate(AccountInfoNew ain) {
		// A null argument leaves this object unchanged. Otherwise all twenty fields are
		// overwritten, even with null or zero values from the source, so a partly filled source
		// clears the fields it does not carry.
		if(ain!=null)
		{
			// Strings are assigned by reference, but because they are immutable the two objects
			// share no changeable state after the copy.
			this.setAccount(ain.getAccount());
			this.setName(ain.getName());
			this.setHeadUrl(ain.getHeadUrl());
			this.setCurrentLevelExperience(ain.getCurrentLevelExperience());
			this.setMedalLevel(ain.getMedalLevel());
			this.setULevel(ain.getULevel());
			this.setTotalExperience(ain.getTotalExperience());
			this. setNextLevelExperience(ain.getNextLevelExperience());
			this.setNewMsgCount(ain.getNewMsgCount());
			this.setPushState(ain.getPushState());
			// bgImg is copied here out of declaration order, which has no effect because each
			// setter only assigns its own field.
			this.setBgImg(ain.getBgImg());
			this.setTotalAttenCount(ain.getTotalAttenCount());
			this.setTotalFansCount(ain.getTotalFansCount());
			this.setCurrentCash(ain.getCurrentCash());
			this.setIncome(ain.getIncome());
			this.setExpenditure(ain.getExpenditure());
			this.setPayAccount(ain.getPayAccount());
			this.setPayRealName(ain.getPayRealName());
			this.setPayQrcode(ain.getPayQrcode());
			this.setNewRewardCount(ain.getNewRewardCount());
		}
	}
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getHeadUrl() {
		return headUrl;
	}
	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}
	public int getCurrentLevelExperience() {
		return currentLevelExperience;
	}
	public void setCurrentLevelExperience(int currentLevelExperience) {
		this.currentLevelExperience = currentLevelExperience;
	}
	public int getMedalLevel() {
		return medalLevel;
	}
	public void setMedalLevel(int medalLevel) {
		this.medalLevel = medalLevel;
	}
	public int getTotalExperience() {
		return totalExperience;
	}
	public void setTotalExperience(int totalExperience) {
		this.totalExperience = totalExperience;
	}
	public int getNextLevelExperience() {
		return nextLevelExperience;
	}
	public void setNextLevelExperience(int nextLevelExperience) {
		this.nextLevelExperience = nextLevelExperience;
	}
	public int getNewMsgCount() {
		return newMsgCount;
	}
	public void setNewMsgCount(int newMsgCount) {
		this.newMsgCount = newMsgCount;
	}
	public int getULevel() {
		return uLevel;
	}
	public void setULevel(int uLevel) {
		this.uLevel = uLevel;
	}
	public String getPushState() {
		return pushState;
	}
	public void setPushState(String pushState) {
		this.pushState = pushState;
	}
	public String getExpenditure() {
		return expenditure;
	}
	public void setExpenditure(String expenditure) {
		this.expenditure = expenditure;
	}
	public String getIncome() {
		return income;
	}
	public void setIncome(String income) {
		this.income = income;
	}
	public String getCurrentCash() {
		return currentCash;
	}
	public void setCurrentCash(String currentCash) {
		this.currentCash = currentCash;
	}
	public int getTotalFansCount() {
		return totalFansCount;
	}
	public void setTotalFansCount(int totalFansCount) {
		this.totalFansCount = totalFansCount;
	}
	public int getTotalAttenCount() {
		return totalAttenCount;
	}
	public void setTotalAttenCount(int totalAttenCount) {
		this.totalAttenCount = totalAttenCount;
	}
	public String getBgImg() {
		return bgImg;
	}
	public void setBgImg(String bgImg) {
		this.bgImg = bgImg;
	}
	public String getPayAccount() {
		return payAccount;
	}
	public void setPayAccount(String payAccount) {
		this.payAccount = payAccount;
	}
	public String getPayRealName() {
		return payRealName;
	}
	public void setPayRealName(String payRealName) {
		this.payRealName = payRealName;
	}
	public String getPayQrcode() {
		return payQrcode;
	}
	public void setPayQrcode(String payQrcode) {
		this.payQrcode = payQrcode;
	}
	public int getNewRewardCount() {
		return newRewardCount;
	}
	public void setNewRewardCount(int newRewardCount) {
		this.newRewardCount = newRewardCount;
	}


}
