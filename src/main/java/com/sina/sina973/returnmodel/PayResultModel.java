/*
 * Carries a payment result code and a timestamp string. objectUpdate copies both from a non-null
 * source.
 */
package com.sina.sina973.returnmodel;

public class PayResultModel extends BaseModel implements com.sina.engine.base.db4o.ObjectUpdatable<PayResultModel>{
	private String timestamp;
	/**
	 * Starts at -1 rather than 0 and keeps that value until setPayResult or objectUpdate replaces
	 * it.
	 */
	private int payResult = -1;
	
	@Override
	public void objectUpdate(PayResultModel model) {
		if(model != null){
			setTimestamp(model.getTimestamp());
			setPayResult(model.getPayResult());
		}
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	

	public int getPayResult() {
		return payResult;
	}

	public void setPayResult(int payResult) {
		this.payResult = payResult;
	}
	
}
