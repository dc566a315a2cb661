/*
 * Pairs a count with a list of RedPacketTaskModel entries and supports in-place refresh through
 * objectUpdate.
 */
package com.sina.sina973.returnmodel;

import java.util.List;

import com.sina.engine.base.db4o.ObjectUpdatable;

public class RedPacketListReturnModel extends BaseModel implements ObjectUpdatable<RedPacketListReturnModel> {

	/**
	 * count is set independently and is not recomputed from the size of list.
	 */
	private int count;
	private List list;
	public int getCount() {
		return count;
	}
	public List<RedPacketTaskModel> getList() {
		return list;
	}
	public void setCount(int count) {
		this.count = count;
	}

	public void setList(List<RedPacketTaskModel> list) {
		this.list = list;
	}

	/**
	 * Copies count and list when newModel is non-null; the list is shared by reference.
	 */
	@Override
	public void objectUpdate(RedPacketListReturnModel newModel) {
		if(newModel!=null){
			setCount(newModel.getCount());
			setList(newModel.getList());
		}
	}
	
}
