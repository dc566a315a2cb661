/*
 * Holds deadline, gtoken and guid together with paging values for one list request. The
 * constructor forwards the URL and sub-protocol name to RequestModel, and the other fields are
 * filled by setters.
 */
package com.sina.sina973.requestmodel;

import com.sina.engine.base.request.model.RequestModel;

public class FindRequestModel extends RequestModel
{
	private static final long serialVersionUID = 1L;
	private String gtoken;
	private String guid;
	private String deadline;
	/**
	 * When unset, count and page are 0 and max_id is null. The setters accept negative numbers
	 * unchanged.
	 */
	private int count;
	private int page;
	private String max_id;
	public FindRequestModel(String requestUrl, String subProtocolName)
	{
		super(requestUrl, subProtocolName);
	}
	public int getCount()
	{
		return count;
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
	public String getMax_id()
	{
		return max_id;
	}
	public int getPage()
	{
		return page;
	}
	public void setCount(int count)
	{
		this.count = count;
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
	public void setMax_id(String max_id)
	{
		this.max_id = max_id;
	}
	public void setPage(int page)
	{
		this.page = page;
	}

}
