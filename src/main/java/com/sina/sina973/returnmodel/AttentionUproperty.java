/*
 * Holds a count and a list of user models. It extends com.sina.sinaadsdk.returnmodel.BaseModel,
 * not the BaseModel of this package. objectUpdate copies both fields from a non-null source and
 * shares the list by reference.
 */
package com.sina.sina973.returnmodel;

import java.util.List;

import com.sina.engine.base.db4o.ObjectUpdatable;

public class AttentionUproperty extends com.sina.sinaadsdk.returnmodel.BaseModel
		implements ObjectUpdatable<AttentionUproperty> {

	/**
	 * count is stored on its own; nothing here derives it from the list's size.
	 */
	private int count;
	private List<UserInfoModel> list;

	public AttentionUproperty() {
	}

	public int getCount() {
		return count;
	}

	public List<UserInfoModel> getList() {
		return list;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setList(List<UserInfoModel> list) {
		this.list = list;
	}

	@Override
	public void objectUpdate(AttentionUproperty model) {
		if (model != null) {
			setCount(model.getCount());
			setList(model.getList());
		}

	}

}
