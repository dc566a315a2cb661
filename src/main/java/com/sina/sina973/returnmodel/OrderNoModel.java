/*
 * Wraps a single order number string. objectUpdate copies it from another instance and ignores a
 * null one.
 */
package com.sina.sina973.returnmodel;

public class OrderNoModel extends BaseModel implements com.sina.engine.base.db4o.ObjectUpdatable<OrderNoModel> {
	/**
	 * Package-private field, so other classes in this package can read it without the getter.
	 */
	String orderNo;
	@Override
	public void objectUpdate(OrderNoModel model) {
		if(model != null){
			setOrderNo(model.getOrderNo());
		}
	}
	

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

}
