/*
 * Request model whose constructor passes action to RequestModel but leaves its own action field
 * null, so getAction returns null until setAction is called.
 */
package com.sina.sina973.requestmodel;

import com.sina.engine.base.request.model.RequestModel;

public class NoParameRequestModel extends RequestModel {
	private static final long serialVersionUID = 1L;
	private String action;

	public NoParameRequestModel(String baseUrl, String action) {
		super(baseUrl, action);
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}
}
