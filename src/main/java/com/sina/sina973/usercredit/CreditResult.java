/*
 * Wraps the outcome of a credit request: result and message strings plus a CreditData payload,
 * with getScore turning the payload's score into a positive value or -1.
 */
package com.sina.sina973.usercredit;

import com.sina.engine.base.db4o.ObjectUpdatable;
import com.sina.sina973.returnmodel.BaseModel;

public class CreditResult extends BaseModel implements ObjectUpdatable<CreditResult>{
	private static final long serialVersionUID = 1L;
	
	private String result;
	private String message;
	private CreditData data;
	
	@Override
	public void objectUpdate(CreditResult ob) {
		if(ob != null)
		{
			this.setResult(ob.getResult());
			this.setMessage(ob.getMessage());
			this.setData(ob.getData());
		}
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
	
	public CreditData getData()
	{
		return this.data;
	}
	
	public void setData(CreditData newData)
	{
		// Stores a fresh CreditData filled by its objectUpdate, so this field never refers to the
		// caller's instance.
		this.data = new CreditData();
		this.data.objectUpdate(newData);
	}
	
	public int getScore()
	{
		// Missing data or a zero or negative score yields -1; e.g. a score of 15 returns 15, and a
		// score of 0 returns -1.
		if(this.data != null && this.data.getScore()>0)
		{
			return this.data.getScore();
		}
		else
		{
			return -1;
		}
	}
	
	
}
