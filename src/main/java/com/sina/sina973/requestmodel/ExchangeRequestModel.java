/*
 * Holds deadline, gtoken, guid and an id for one request. The constructor forwards the URL and
 * sub-protocol name to RequestModel, and the fields are filled through setters.
 */
package com.sina.sina973.requestmodel;

import com.sina.engine.base.request.model.RequestModel;

public class ExchangeRequestModel extends RequestModel
{
	private String deadline;
	private String gtoken;
	private String guid;
	/**
	 * id is stored as a string, so no numeric range is checked and null passes through.
	 */
	private String id;
	public ExchangeRequestModel(String requestUrl, String subProtocolName)
	{
		super(requestUrl, subProtocolName);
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
	public String getId()
	{
		return id;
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
	public void setId(String id)
	{
		this.id = id;
	}
}
