/*
 * Request model carrying one absId string, null until set, besides the base URL and action.
 */
package com.sina.sina973.requestmodel;

import com.sina.engine.base.request.model.RequestModel;

public class GameSpellRequestModel extends RequestModel {

	private String absId;

	public GameSpellRequestModel(String baseUrl, String action) {
		super(baseUrl, action);
	}

	public String getAbsId() {
		return absId;
	}

	public void setAbsId(String absId) {
		this.absId = absId;
	}

}
