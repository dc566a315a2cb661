/*
 * Wraps a list of AssistantModel items, assigned by reference through setList and read back
 * through getList.
 */
package com.sina.sina973.returnmodel;

import java.util.List;

import com.sina.engine.base.db4o.ObjectUpdatable;

public class AssistantListModel extends BaseModel implements ObjectUpdatable<AssistantListModel> {

	private List<AssistantModel> list;

	public List<AssistantModel> getList() {
		return list;
	}

	public void setList(List<AssistantModel> list) {
		this.list = list;
	}

	@Override
	public void objectUpdate(AssistantListModel model) {
	}

}
