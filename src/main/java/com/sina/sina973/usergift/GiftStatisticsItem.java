package com.sina.sina973.usergift;

import com.sina.engine.base.db4o.ObjectUpdatable;
import com.sina.sina973.returnmodel.BaseModel;

import java.util.Date;

/**
 * Persisted per-account record. The counters stay the strings as received and are parsed only by
 * GiftStatistics, which rejects negative or non-numeric values.
 */
public class GiftStatisticsItem extends BaseModel implements ObjectUpdatable<GiftStatisticsItem> {
	private static final long serialVersionUID = 1L;
	public GiftStatisticsItem() {
		super();
	}

	private String account;
	private String fetchCount;
	private String alarmCount;
	private String giftCount;
	private Date timestamp;
	
	@Override
	public void objectUpdate(GiftStatisticsItem model) {
		if(model != null) {
			this.setAccount(model.getAccount());
			this.setTimestamp(model.getTimestamp());
			this.setFetchCount(model.getFetchCount());
			this.setAlarmCount(model.getAlarmCount());
			this.setGiftCount(model.getGiftCount());
		}
	}

	public GiftStatisticsItem(String account, String fetchCount, String alarmCount, String giftCount, Date timestamp) {
		super();
		this.account = account;
		this.fetchCount = fetchCount;
		this.alarmCount = alarmCount;
		this.giftCount = giftCount;
		this.timestamp = timestamp;
	}

	/**
	 * @return the account
	 */
	public String getAccount() {
		return account;
	}

	/**
	 * @param account the account to set
	 */
	public void setAccount(String account) {
		this.account = account;
	}

	/**
	 * @return the fetchCount
	 */
	public String getFetchCount() {
		return fetchCount;
	}

	/**
	 * @param fetchCount the fetchCount to set
	 */
	public void setFetchCount(String fetchCount) {
		this.fetchCount = fetchCount;
	}

	/**
	 * @return the alarmCount
	 */
	public String getAlarmCount() {
		return alarmCount;
	}

	/**
	 * @param alarmCount the alarmCount to set
	 */
	public void setAlarmCount(String alarmCount) {
		this.alarmCount = alarmCount;
	}

	/**
	 * @return the timestamp
	 */
	public Date getTimestamp() {
		return timestamp;
	}

	/**
	 * @param ts the timestamp to set
	 */
	public void setTimestamp(Date ts) {
		this.timestamp = ts;
	}

	/**
	 * @return the giftCount
	 */
	public String getGiftCount() {
		return giftCount;
	}

	/**
	 * @param giftCount the giftCount to set
	 */
	public void setGiftCount(String giftCount) {
		this.giftCount = giftCount;
	}
}
