/*
 * Holds six string parameters for one request, set one by one through setters and read back
 * through getters. The constructor hands the URL and sub-protocol name to RequestModel, and no
 * setter checks its input.
 */
package com.sina.sina973.requestmodel;

import com.sina.engine.base.request.model.RequestModel;

public class CountRequestModel extends RequestModel
{
	private static final long serialVersionUID = 1L;
	private String mark;
	private String gtoken;
	private String absId;
	private String guid;
	private String deadline;
	private String type;
	/**
	 * Only the two constructor arguments are supplied at creation, so every string field reads as
	 * null until its setter runs.
	 */
	public CountRequestModel(String requestUrl, String subProtocolName)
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
	public String getMark()
	{
		return mark;
	}
	public String getType()
	{
		return type;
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
	public void setMark(String mark)
	{
		this.mark = mark;
	}
	public void setType(String type)
	{
		this.type = type;
	}

}
