/*
 * Carries action, absId, praiseType and uid for a praise request. The action field defaults to an
 * empty string and praiseType to 0, while absId and uid start null; the name and URL go straight
 * to RequestModel.
 */
package com.sina.sina973.requestmodel;

import com.sina.engine.base.request.model.RequestModel;

public class PraiseRequestModel extends RequestModel {

	private static final long serialVersionUID = 1L;

	public PraiseRequestModel(String requestName, String requestUrl) {
		super(requestName, requestUrl);
	}

	private String action = "";
	private String absId;
	private int praiseType;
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

	public int getPraiseType() {
		return praiseType;
	}

	public void setPraiseType(int praiseType) {
		this.praiseType = praiseType;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

}
