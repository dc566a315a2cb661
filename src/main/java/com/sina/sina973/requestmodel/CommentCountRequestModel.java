/*
 * Holds absId, type, action, imageid and sid for a comment-count request, and forwards the request
 * name and URL to RequestModel. Every string field starts null and type starts at 0 until set. The
 * imageid and sid fields are declared after some accessors but work like the rest.
 */
package com.sina.sina973.requestmodel;

import com.sina.engine.base.request.model.RequestModel;

public class CommentCountRequestModel extends RequestModel {

	private static final long serialVersionUID = 1L;

	public CommentCountRequestModel(String requestName, String requestUrl) {
		super(requestName, requestUrl);
	}

	private String absId;
	private int type;
	private String action;

	public String getAbsId() {
		return absId;
	}

	public void setAbsId(String absId) {
		this.absId = absId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getImageid() {
		return imageid;
	}

	public void setImageid(String imageid) {
		this.imageid = imageid;
	}

	private String imageid;
	
	private String sid;
	
	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	
}
