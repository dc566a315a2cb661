/*
 * An ad response holding a list of AdModel. objectUpdate replaces this list with the other
 * instance's list, and a null argument leaves it unchanged.
 */
package com.sina.sinaadsdk.returnmodel;

import com.sina.engine.base.db4o.ObjectUpdatable;

import java.util.List;

public class AdReturnModel extends BaseModel implements ObjectUpdatable<AdReturnModel>{
	private	List<AdModel>	dataList;

	public List<AdModel> getDataList() {
		return dataList;
	}

	public void setDataList(List<AdModel> dataList) {
		this.dataList = dataList;
	}

	@Override
	public void objectUpdate(AdReturnModel other) {
		if (null != other) {
			setDataList(other.getDataList());
		}
	}
}
