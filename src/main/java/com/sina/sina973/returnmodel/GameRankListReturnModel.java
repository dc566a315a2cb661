/*
 * Holds two ranking lists, an order list of game items and an interest list. objectUpdate
 * overwrites both lists from another instance of the same type.
 */
package com.sina.sina973.returnmodel;

import java.util.List;

public class GameRankListReturnModel extends BaseModel implements com.sina.engine.base.db4o.ObjectUpdatable<GameRankListReturnModel>{

	private List<GameRankItemModel> orderList;
	private List<InterestRankItemModel> interestList;
	
	public List<GameRankItemModel> getOrderList() {
		return orderList;
	}
	public void setOrderList(List<GameRankItemModel> orderList) {
		this.orderList = orderList;
	}
	public List<InterestRankItemModel> getInterestList() {
		return interestList;
	}
	public void setInterestList(List<InterestRankItemModel> interestList) {
		this.interestList = interestList;
	}
	
	@Override
	public void objectUpdate(GameRankListReturnModel model) {
		// A null source leaves this model unchanged. Otherwise both list references are taken over
		// as they are, so the two models then share the same list objects.
		if(model != null){
			setInterestList(model.getInterestList());
			setOrderList(model.getOrderList());
		}
	}
	

}
