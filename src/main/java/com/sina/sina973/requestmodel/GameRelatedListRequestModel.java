/*
 * Request model carrying one gameid string, null until set, besides the base URL and action.
 */
package com.sina.sina973.requestmodel;

import com.sina.engine.base.request.model.RequestModel;

public class GameRelatedListRequestModel extends RequestModel {

	private String gameid;

	public GameRelatedListRequestModel(String baseUrl, String action) {
		super(baseUrl, action);
	}

	public String getGameid() {
		return gameid;
	}

	public void setGameid(String gameid) {
		this.gameid = gameid;
	}

}
