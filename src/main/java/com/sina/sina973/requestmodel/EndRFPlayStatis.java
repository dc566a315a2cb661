/*
 * Request model for a statistics report with two strings, staticId and attribute, each null until
 * set. The base URL and action go to RequestModel.
 */
package com.sina.sina973.requestmodel;

import com.sina.engine.base.request.model.RequestModel;

public class EndRFPlayStatis extends RequestModel {

	/**
	 * A fixed serial version keeps serialized instances compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String staticId;
	private String attribute;
	public EndRFPlayStatis(String baseUrl, String action) {
		super(baseUrl, action);
	}
	public String getAttribute() {
		return attribute;
	}
	public String getStaticId() {
		return staticId;
	}
	public void setAttribute(String attribute) {
		this.attribute = attribute;
	}
	public void setStaticId(String staticId) {
		this.staticId = staticId;
	}
	
}
