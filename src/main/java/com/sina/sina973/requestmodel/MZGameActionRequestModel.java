/*
 * Request model for a game action report. It carries its own guid, gtoken and deadline strings,
 * plus method, eventSrc, eventRef, gameid, identifier and attribute, and integer sWidth and
 * sHeight values. Each field has a getter and a setter; the base URL and action go to
 * RequestModel.
 */
package com.sina.sina973.requestmodel;

import com.sina.engine.base.request.model.RequestModel;

public class MZGameActionRequestModel extends RequestModel {
	private String method;
	private String guid;
	private String gtoken;
	private String deadline;
	private String eventSrc;
	private String eventRef;
	private String gameid;
	private String identifier;
	/**
	 * sWidth and sHeight are ints, so they read as 0 until their setters run; the string fields
	 * read as null.
	 */
	private int sWidth;
	private int sHeight;
	private String attribute;
	
	public MZGameActionRequestModel(String baseUrl, String action) {
		super(baseUrl, action);
	}

	public String getAttribute() {
		return attribute;
	}

	public String getDeadline() {
		return deadline;
	}

	public String getEventRef() {
		return eventRef;
	}

	public String getEventSrc() {
		return eventSrc;
	}

	public String getGameid() {
		return gameid;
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

	public String getMethod() {
		return method;
	}

	public int getSHeight() {
		return sHeight;
	}

	public int getSWidth() {
		return sWidth;
	}

	public void setAttribute(String attribute) {
		this.attribute = attribute;
	}

	public void setDeadline(String deadline) {
		this.deadline = deadline;
	}

	public void setEventRef(String eventRef) {
		this.eventRef = eventRef;
	}

	public void setEventSrc(String eventSrc) {
		this.eventSrc = eventSrc;
	}

	public void setGameid(String gameid) {
		this.gameid = gameid;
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

	public void setMethod(String method) {
		this.method = method;
	}

	/**
	 * The setters are spelled setsHeight and setsWidth, while the matching getters are getSHeight
	 * and getSWidth.
	 */
	public void setsHeight(int sHeight) {
		this.sHeight = sHeight;
	}

	public void setsWidth(int sWidth) {
		this.sWidth = sWidth;
	}

}
