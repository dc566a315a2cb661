/*
 * Holds account and paging parameters for a reward-income list request: guid, gtoken, deadline,
 * page, count and max_id. The strings start null and page and count start at 0. No setter checks
 * its value, so a zero or negative page or count is kept exactly as given, and the name and URL go
 * to RequestModel.
 */
package com.sina.sina973.requestmodel;

import com.sina.engine.base.request.model.RequestModel;

public class RewardRecordIncomeListRequestModel extends RequestModel {
	private static final long serialVersionUID = 1L;

	public RewardRecordIncomeListRequestModel(String requestName, String requestUrl) {
		super(requestName, requestUrl);
	}

	private String guid;
	private String gtoken;
	private String deadline;
	private int page;
	private int count;
	private String max_id;

	public String getGuid() {
		return guid;
	}

	public String getGtoken() {
		return gtoken;
	}

	public String getDeadline() {
		return deadline;
	}

	public int getPage() {
		return page;
	}

	public int getCount() {
		return count;
	}

	public String getMax_id() {
		return max_id;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public void setGtoken(String gtoken) {
		this.gtoken = gtoken;
	}

	public void setDeadline(String deadline) {
		this.deadline = deadline;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setMax_id(String max_id) {
		this.max_id = max_id;
	}

}
