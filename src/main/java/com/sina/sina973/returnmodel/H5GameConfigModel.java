/*
 * Holds a label list and an order list that this model owns. The setters and objectUpdate replace
 * the lists' contents instead of swapping in the caller's lists.
 */
package com.sina.sina973.returnmodel;

import java.util.ArrayList;
import java.util.List;

public class H5GameConfigModel extends BaseModel implements com.sina.engine.base.db4o.ObjectUpdatable<H5GameConfigModel>{
	private static final long serialVersionUID = 1L;
	private List<LableListModel> labelList = new ArrayList<LableListModel>();
	private List<OrderListModel> orderList = new ArrayList<OrderListModel>();
	public List<LableListModel> getLabelList() {
		return labelList;
	}
	public void setLabelList(List<LableListModel> labelList) {
		// Clears and then refills the owned list, so later changes to the caller's list do not
		// show up here. A null argument makes addAll throw NullPointerException.
		this.labelList.clear();
		this.labelList.addAll(labelList);
	}
	public List<OrderListModel> getOrderList() {
		return orderList;
	}
	public void setOrderList(List<OrderListModel> orderList) {
		this.orderList.clear();
		this.orderList.addAll(orderList);
	}
	
	@Override
	public void objectUpdate(H5GameConfigModel model) {
		if(model != null){
			setLabelList(model.getLabelList());
			setOrderList(model.getOrderList());
		}
	}
	
}
