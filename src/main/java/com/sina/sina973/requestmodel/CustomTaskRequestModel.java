/*
 * Carries the deadline, gtoken and guid strings for one request. The constructor passes the URL
 * and sub-protocol name up to RequestModel, and the three fields stay null until their setters
 * run.
 */
package com.sina.sina973.requestmodel;

import com.sina.engine.base.request.model.RequestModel;

public class CustomTaskRequestModel extends RequestModel {
	private String deadline;
	private String gtoken;
	private String guid;
	public CustomTaskRequestModel(String requestUrl, String subProtocolName) {
		super(requestUrl, subProtocolName);
	}
	public String getDeadline() {
		return deadline;
	}
	public String getGtoken() {
		return gtoken;
	}
	public String getGuid() {
		return guid;
	}
	public void setDeadline(String deadline) {
		this.deadline = deadline;
	}
	public void setGtoken(String gtoken) {
		this.gtoken = gtoken;
	}
	public void setGuid(String guid) {
		this.guid = guid;
	}
}
