/*
 * Holds only paging values for one list request: two ints that read as 0 until set, and max_id,
 * which reads as null. The constructor forwards the URL and sub-protocol name to RequestModel.
 */
package com.sina.sina973.requestmodel;

import com.sina.engine.base.request.model.RequestModel;

public class ExchangeListRequestModel  extends RequestModel
{

	private int count;
	private int page;
	private String max_id;
	public ExchangeListRequestModel(String requestUrl, String subProtocolName)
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

}
