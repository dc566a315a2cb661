/*
 * Request model with a type string and an absId string, alongside the base URL and action passed
 * to RequestModel.
 */
package com.sina.sina973.requestmodel;

import com.sina.engine.base.request.model.RequestModel;

public class CommentNumRequestModel extends RequestModel {

	/**
	 * A fixed serial version keeps serialized instances compatible while the class shape is
	 * unchanged.
	 */
	private static final long serialVersionUID = 1l;
	private String type;
	private String absId;
	
	public CommentNumRequestModel(String baseUrl, String action) {
		super(baseUrl, action);
	}
	
	
	public String getAbsId() {
		return absId;
	}

	public String getType() {
		return type;
	}

	public void setAbsId(String absId) {
		this.absId = absId;
	}

	public void setType(String type) {
		this.type = type;
	}


}
