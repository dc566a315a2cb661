/*
 * Request model carrying one absId string, null until set, besides the base URL and action, with a
 * fixed serial version.
 */
package com.sina.sina973.requestmodel;

import com.sina.engine.base.request.model.RequestModel;

public class ThemeDeatilRequestModel extends RequestModel {

	private static final long serialVersionUID = 1L;
	private String absId;
	
	public ThemeDeatilRequestModel(String baseUrl, String action) {
		super(baseUrl, action);
	}

	public String getAbsId() {
		return absId;
	}

	public void setAbsId(String absId) {
		this.absId = absId;
	}

	

}
