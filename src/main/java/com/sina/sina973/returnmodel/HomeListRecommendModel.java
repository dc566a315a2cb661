/*
 * Groups recommended game sets under an id and a label and keeps the sets in a list this model
 * owns. objectUpdate copies the id and label and refills the list from the source.
 */
package com.sina.sina973.returnmodel;

import java.util.ArrayList;
import java.util.List;

public class HomeListRecommendModel extends BaseModel implements com.sina.engine.base.db4o.ObjectUpdatable<HomeListRecommendModel>{
	private static final long serialVersionUID = 1L;
	private String absId;
	private String label;
	private List<HomeListRecommendDataModel> dataList = new ArrayList<HomeListRecommendDataModel>();
	public String getAbsId() {
		return absId;
	}
	public void setAbsId(String absId) {
		this.absId = absId;
	}
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public List<HomeListRecommendDataModel> getDataList() {
		return dataList;
	}
	public void setDataList(List<HomeListRecommendDataModel> dataList) {
		// The owned list is emptied and refilled, so a caller holding the result of getDataList
		// sees the new contents. A null argument throws from addAll.
		this.dataList.clear();
		this.dataList.addAll(dataList);
	}
	
	@Override
	public void objectUpdate(HomeListRecommendModel model) {
		if(model != null){
			setAbsId(model.getAbsId());
			setLabel(model.getLabel());
			setDataList(model.getDataList());
		}
	}
}
