/*
 * Stores one account's collect count as a string, together with the time it was received, and can
 * overwrite its three fields from another item; a null source leaves it unchanged.
 */
package com.sina.sina973.usergift;

import com.sina.engine.base.db4o.ObjectUpdatable;
import com.sina.sina973.returnmodel.BaseModel;

import java.util.Date;

public class CollectStatisticsItem extends BaseModel implements ObjectUpdatable<CollectStatisticsItem> {

	private static final long serialVersionUID = 1L;
	
	private String account;
	private String collectCount;
	private Date timestamp;

	public CollectStatisticsItem() {
		super();
	}

	@Override
	public void objectUpdate(CollectStatisticsItem t) {
		
		if(t == null) {
			return;
		}
		
		this.setAccount(t.getAccount());
		// The Date reference is shared with the source rather than cloned, so both items see later
		// changes made to that Date object.
		this.setTimestamp(t.getTimestamp());
		this.setCollectCount(t.getCollectCount());
	}

	public CollectStatisticsItem(String account, String collectCount,
			Date timestamp) {
		super();
		this.account = account;
		this.collectCount = collectCount;
		this.timestamp = timestamp;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getCollectCount() {
		return collectCount;
	}

	public void setCollectCount(String collectCount) {
		this.collectCount = collectCount;
	}

	public Date getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Date timestamp) {
		this.timestamp = timestamp;
	}

}
