/*
 * Holds param and section strings plus paging values for one list request. The constructor
 * forwards the URL and sub-protocol name to RequestModel, and setters store values unchecked.
 */
package com.sina.sina973.requestmodel;

import com.sina.engine.base.request.model.RequestModel;

public class FindGameListRequestModel extends RequestModel
{
	private static final long serialVersionUID = 1L;
	private String param;
	private String section;
	/**
	 * count and page read as 0 until set, while max_id, param and section read as null.
	 */
	private int count;
	private int page;
	private String max_id;
	public FindGameListRequestModel(String requestUrl, String subProtocolName)
	{
		super(requestUrl, subProtocolName);
	}
	public int getCount()
	{
		return count;
	}
	public String getMax_id()
	{
		return max_id;
	}
	public int getPage()
	{
		return page;
	}
	public String getParam()
	{
		return param;
	}
	public String getSection()
	{
		return section;
	}
	public void setCount(int count)
	{
		this.count = count;
	}
	public void setMax_id(String max_id)
	{
		this.max_id = max_id;
	}
	public void setPage(int page)
	{
		this.page = page;
	}
	public void setParam(String param)
	{
		this.param = param;
	}
	public void setSection(String section)
	{
		this.section = section;
	}

}
