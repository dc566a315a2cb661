/*
 * Request model with no fields of its own beyond the base URL and action, plus a fixed serial
 * version.
 */
package com.sina.sina973.requestmodel;

import com.sina.engine.base.request.model.RequestModel;

public class TabRequestModel extends RequestModel {
	private static final long serialVersionUID = 1L;

	public TabRequestModel(String baseUrl, String action) {
		super(baseUrl, action);
	}
}
