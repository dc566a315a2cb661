/*
 * Holds absId plus deadline, gtoken and guid strings for one request. The constructor forwards the
 * URL and sub-protocol name to RequestModel, and each field is filled through its own setter.
 */
package com.sina.sina973.requestmodel;

import com.sina.engine.base.request.model.RequestModel;

public class DelCommentRequestModel extends RequestModel
{
	private static final long serialVersionUID = 1L;
	private String absId;
	private String deadline;
	private String gtoken;
	private String guid;
	/**
	 * Setters store values as given, without checks, so a null or empty absId passes through
	 * unchanged.
	 */
	public DelCommentRequestModel(String requestUrl, String subProtocolName)
	{
		super(requestUrl, subProtocolName);
	}
	public String getAbsId()
	{
		return absId;
	}
	public String getDeadline()
	{
		return deadline;
	}
	public String getGtoken()
	{
		return gtoken;
	}
	public String getGuid()
	{
		return guid;
	}
	public void setAbsId(String absId)
	{
		this.absId = absId;
	}
	public void setDeadline(String deadline)
	{
		this.deadline = deadline;
	}
	public void setGtoken(String gtoken)
	{
		this.gtoken = gtoken;
	}
	public void setGuid(String guid)
	{
		this.guid = guid;
	}
}
