/*
 * Holds one row of a promotion detail list: a completion count, an income amount as a float, a
 * settle status code and a time string, each reached only through its getter and setter.
 */
package com.sina.sina973.returnmodel;

import com.sina.engine.base.db4o.ObjectUpdatable;

public class PromotionDetailListModel extends BaseModel implements ObjectUpdatable<PromotionDetailListModel> {
	public int getCompleteCount() {
		return completeCount;
	}
	public float getInCome() {
		return inCome;
	}
	public int getSettlestatus() {
		return settlestatus;
	}
	public String getTime() {
		return time;
	}
	public void setCompleteCount(int completeCount) {
		this.completeCount = completeCount;
	}
	public void setInCome(float inCome) {
		this.inCome = inCome;
	}
	public void setSettlestatus(int settlestatus) {
		this.settlestatus = settlestatus;
	}
	public void setTime(String time) {
		this.time = time;
	}

	/**
	 * The numeric fields start at 0 and time starts as null until set; settlestatus is a bare int
	 * code that this class never interprets.
	 */
	private int completeCount;
	private float inCome;
	private int settlestatus;
	private String time;
	@Override
	public void objectUpdate(PromotionDetailListModel newModel) {
	}
}
