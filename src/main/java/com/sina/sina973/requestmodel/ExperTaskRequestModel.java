/*
 * Holds seven strings for one request: imgUrl, step and identifier alongside absId and the
 * deadline, gtoken and guid set. The constructor forwards the URL and sub-protocol name to
 * RequestModel, and setters store values unchecked.
 */
package com.sina.sina973.requestmodel;

import com.sina.engine.base.request.model.RequestModel;

public class ExperTaskRequestModel extends RequestModel {
	private static final long serialVersionUID = 1L;
	private String absId;
	private String deadline;
	private String gtoken;
	private String guid;
	/**
	 * imgUrl is kept as given and is not parsed or checked as a URL.
	 */
	private String imgUrl;
	/**
	 * step is a string, not a number, so nothing here checks its range or order.
	 */
	private String step;
	private String identifier;
	public ExperTaskRequestModel(String requestUrl, String subProtocolName) {
		super(requestUrl, subProtocolName);
	}
	public String getAbsId() {
		return absId;
	}
	public String getDeadline() {
		return deadline;
	}
	public String getGtoken() {
		return gtoken;
	}
	public String getGuid() {
		return guid;
	}
	public String getIdentifier() {
		return identifier;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public String getStep() {
		return step;
	}
	public void setAbsId(String absId) {
		this.absId = absId;
	}
	public void setDeadline(String deadline) {
		this.deadline = deadline;
	}
	public void setGtoken(String gtoken) {
		this.gtoken = gtoken;
	}
	public void setGuid(String guid) {
		this.guid = guid;
	}
	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public void setStep(String step) {
		this.step = step;
	}

}
