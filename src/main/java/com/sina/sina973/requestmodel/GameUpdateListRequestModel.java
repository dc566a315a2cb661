/*
 * Request model that adds one packageInfo string to the base URL and action, with a fixed serial
 * version for serialization.
 */
package com.sina.sina973.requestmodel;

import com.sina.engine.base.request.model.RequestModel;

public class GameUpdateListRequestModel extends RequestModel {

	private static final long serialVersionUID = 1L;
	private String packageInfo;

	public GameUpdateListRequestModel(String baseUrl, String action) {
		super(baseUrl, action);
	}

	public String getPackageInfo() {
		return packageInfo;
	}

	public void setPackageInfo(String packageInfo) {
		this.packageInfo = packageInfo;
	}

}
