/*
 * Groups thematic entries under a label. The entries live in a list this model owns, and both
 * setDataList and objectUpdate replace its contents rather than the list reference.
 */
package com.sina.sina973.returnmodel;

import java.util.ArrayList;
import java.util.List;

public class HomeListThematicModel extends BaseModel implements com.sina.engine.base.db4o.ObjectUpdatable<HomeListThematicModel>{
	private static final long serialVersionUID = 1L;
	
	private String label;
	private List<HomeListThematicDataModel> dataList = new ArrayList<HomeListThematicDataModel>();
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public List<HomeListThematicDataModel> getDataList() {
		return dataList;
	}
	public void setDataList(List<HomeListThematicDataModel> dataList) {
		// A reference obtained from getDataList stays valid across updates because the same list
		// object is reused. Passing null throws NullPointerException.
		this.dataList.clear();
		this.dataList.addAll(dataList);
	}
	
	@Override
	public void objectUpdate(HomeListThematicModel model) {
		if(model != null){
			setLabel(model.getLabel());
			setDataList(model.getDataList());
		}
	}
}
