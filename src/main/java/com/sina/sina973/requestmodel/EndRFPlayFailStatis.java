/*
 * Request model for a statistics report with three strings: staticId, errorGame and attribute.
 * Each has a plain getter and setter and is null until set, while the base URL and action go to
 * RequestModel.
 */
package com.sina.sina973.requestmodel;

import com.sina.engine.base.request.model.RequestModel;

public class EndRFPlayFailStatis extends RequestModel {

	/**
	 * A fixed serial version keeps serialized instances compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String staticId;
	private String errorGame;
	private String attribute;
	public EndRFPlayFailStatis(String baseUrl, String action) {
		super(baseUrl, action);
	}
	public String getAttribute() {
		return attribute;
	}
	public String getErrorGame() {
		return errorGame;
	}
	public String getStaticId() {
		return staticId;
	}
	public void setAttribute(String attribute) {
		this.attribute = attribute;
	}
	public void setErrorGame(String errorGame) {
		this.errorGame = errorGame;
	}
	public void setStaticId(String staticId) {
		this.staticId = staticId;
	}
	
}
