/*
 * Holds an id and a boolean flag; objectUpdate copies both from a non-null source.
 */
package com.sina.sina973.returnmodel;

import com.sina.engine.base.db4o.ObjectUpdatable;

/**
 * 关注版块页<br/>
 */
public class CheckAttendBoardModel extends BaseModel implements ObjectUpdatable<CheckAttendBoardModel> {

	private String absId;
	private boolean attentioned;

	public CheckAttendBoardModel() {
		// attentioned starts false, so an instance that was never filled reports false.
		attentioned = false;
	}

	public String getAbsId() {
		return absId;
	}

	/**
	 * The boolean getter is named getAttentioned rather than isAttentioned, and objectUpdate reads
	 * the flag through this name.
	 */
	public boolean getAttentioned() {
		return attentioned;
	}

	public void setAbsId(String absId) {
		this.absId = absId;
	}

	public void setAttentioned(boolean attentioned) {
		this.attentioned = attentioned;
	}

	@Override
	public void objectUpdate(CheckAttendBoardModel model) {
		if (model != null) {
			setAbsId(model.getAbsId());
			setAttentioned(model.getAttentioned());
		}
	}
}
