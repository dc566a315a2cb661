/*
 * Records one reward paid out: the rewarded user's id and nickname, a time, a comment, the money
 * as two strings, a pay result, a pay way, a type, a mark, an absId, a subtitle and an integer
 * offset. Fields have plain accessors, and objectUpdate copies every one of them from another
 * instance so a cached record can be updated without being replaced.
 */
package com.sina.sina973.returnmodel;

import com.sina.engine.base.db4o.ObjectUpdatable;

public class RewardRecordOutcomeListModel extends BaseModel implements ObjectUpdatable<RewardRecordOutcomeListModel> {

	private static final long serialVersionUID = 1L;
	private String uid; // 被打赏者的ID
	private String nickName;//被打赏者的昵称
	private String updateTime;
	private String comment;
	private String money; // 金额
	/**
	 * payResult, payWay and type are plain ints with no range checked here, and each starts at 0
	 * until data sets it.
	 */
	private int payResult; // 打赏的结果
	private int payWay; // 支付类型
	private int type;// 类型
	private String mark; // 备注
	private String absId;
	private String subtitle;
	/**
	 * Kept as a string beside money, so neither value is parsed or rounded inside this class.
	 */
	private String moneyValue;
	private int firstQuoteOffset;
	
	
	public String getAbsId() {
		return absId;
	}
	public void setAbsId(String absId) {
		this.absId = absId;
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
	public int getPayResult() {
		return payResult;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public void setMoney(String money) {
		this.money = money;
	}
	public void setPayResult(int payResult) {
		this.payResult = payResult;
	}
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
	public String getUid() {
		return uid;
	}
	public String getNickName() {
		return nickName;
	}
	public int getPayWay() {
		return payWay;
	}
	public int getType() {
		return type;
	}
	public String getMark() {
		return mark;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public void setPayWay(int payWay) {
		this.payWay = payWay;
	}
	public void setType(int type) {
		this.type = type;
	}
	public void setMark(String mark) {
		this.mark = mark;
	}
	
	
	@Override
	public void objectUpdate(RewardRecordOutcomeListModel data) {
		// Ignores a null source; otherwise all thirteen instance fields take the source's values,
		// the ints by value and the strings by reference.
		if(null != data)
		{	
			this.setAbsId(data.getAbsId());
			this.setUpdateTime(data.getUpdateTime());
			this.setComment(data.getComment());
			this.setMoney(data.getMoney());
			this.setPayResult(data.getPayResult());;
			this.setUid(data.getUid());
			this.setNickName(data.getNickName());
			this.setPayWay(data.getPayWay());
			this.setType(data.getType());
			this.setMark(data.getMark());
			this.setSubtitle(data.getSubtitle());
			this.setFirstQuoteOffset(data.getFirstQuoteOffset());
			this.setMoneyValue(data.getMoneyValue());
		}
	}
	
	/**
	 * These accessors are declared after objectUpdate but are used by it to copy subtitle,
	 * firstQuoteOffset and moneyValue.
	 */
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
	public String getMoneyValue() {
		return moneyValue;
	}
	public void setMoneyValue(String moneyValue) {
		this.moneyValue = moneyValue;
	}

	
}
