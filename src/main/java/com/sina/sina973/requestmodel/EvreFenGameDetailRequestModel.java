/*
 * Request model that adds one gameid string, null until set, to the base URL and action kept by
 * RequestModel.
 */
package com.sina.sina973.requestmodel;

import com.sina.engine.base.request.model.RequestModel;

public class EvreFenGameDetailRequestModel extends RequestModel{
	
	private String gameid;
	
	public EvreFenGameDetailRequestModel(String baseUrl, String action) {
		super(baseUrl, action);
	}

	public String getGameid() {
		return gameid;
	}

	public void setGameid(String gameid) {
		this.gameid = gameid;
	}
	
	
}
