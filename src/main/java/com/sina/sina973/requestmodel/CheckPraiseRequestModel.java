/*
 * Carries the action, absId and uid parameters of a praise-check request, on top of the name and
 * URL passed to RequestModel. The action field starts as an empty string rather than null, while
 * absId and uid start null.
 */
package com.sina.sina973.requestmodel;

import com.sina.engine.base.request.model.RequestModel;

public class CheckPraiseRequestModel extends RequestModel {

	private static final long serialVersionUID = 1L;

	public CheckPraiseRequestModel(String requestName, String requestUrl) {
		super(requestName, requestUrl);
	}

	private String action = "";
	private String absId;
	private String uid;

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getAbsId() {
		return absId;
	}

	public void setAbsId(String absId) {
		this.absId = absId;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

}
