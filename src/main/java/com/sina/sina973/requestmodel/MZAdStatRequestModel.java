/*
 * Request model for an ad statistics report with six strings: method, attribute, blockId, statId,
 * eventRef and eventSrc. Each is null until its setter runs. The base URL and action go to
 * RequestModel.
 */
package com.sina.sina973.requestmodel;

import com.sina.engine.base.request.model.RequestModel;

public class MZAdStatRequestModel extends RequestModel {
	private String method;
	private String attribute;
	private String blockId;
	private String statId;
    private String eventRef;
    private String eventSrc;

	public MZAdStatRequestModel(String baseUrl, String action) {
		super(baseUrl, action);
	}

	public String getAttribute() {
		return attribute;
	}

	public String getBlockId() {
		return blockId;
	}

	public String getEventRef() {
		return eventRef;
	}

	public String getEventSrc() {
		return eventSrc;
	}

	public String getMethod() {
		return method;
	}

	public String getStatId() {
		return statId;
	}

	public void setAttribute(String attribute) {
		this.attribute = attribute;
	}

	public void setBlockId(String blockId) {
		this.blockId = blockId;
	}

	/**
	 * The argument, named references here, is stored in eventRef.
	 */
	public void setEventRef(String references) {
		this.eventRef = references;
	}

	/**
	 * The argument, named source here, is stored in eventSrc.
	 */
	public void setEventSrc(String source) {
		this.eventSrc = source;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public void setStatId(String statId) {
		this.statId = statId;
	}

}
