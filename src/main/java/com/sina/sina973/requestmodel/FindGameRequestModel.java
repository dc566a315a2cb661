/*
 * Adds a single action field to RequestModel's name and URL for a find-game request. The action
 * starts as an empty string, not null, until setAction replaces it.
 */
package com.sina.sina973.requestmodel;

import com.sina.engine.base.request.model.RequestModel;

public class FindGameRequestModel extends RequestModel {

	private static final long serialVersionUID = 1L;

	public FindGameRequestModel(String requestName, String requestUrl) {
		super(requestName, requestUrl);
	}

	private String action = "";

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

}
