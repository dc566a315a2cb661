/*
 * Wraps a list of AnliModel items. objectUpdate replaces this list reference with the source's
 * whenever the source is not null.
 */
package com.sina.sina973.returnmodel;

import java.util.List;

import com.sina.engine.base.db4o.ObjectUpdatable;

public class AnliListReturnModel extends BaseModel implements ObjectUpdatable<AnliListReturnModel> {

	public AnliListReturnModel() {
	}

	/**
	 * Starts null; no list is created for it.
	 */
	private List<AnliModel> list;

	public List<AnliModel> getList() {
		return list;
	}

	public void setList(List<AnliModel> list) {
		this.list = list;
	}

	@Override
	public void objectUpdate(AnliListReturnModel model) {
		if (model != null) {
			setList(model.getList());
		}

	}

}
