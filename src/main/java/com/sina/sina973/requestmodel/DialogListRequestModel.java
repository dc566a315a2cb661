/*
 * Holds absId, two user ids and paging values for one list request. The constructor forwards the
 * URL and sub-protocol name to RequestModel, and every other field is filled through its setter.
 */
package com.sina.sina973.requestmodel;

import com.sina.engine.base.request.model.RequestModel;

public class DialogListRequestModel extends RequestModel
{
	private static final long serialVersionUID = 1L;
	private String absId;
	/**
	 * userId1 and userId2 are separate fields, and no ordering or distinctness rule is enforced
	 * between them here.
	 */
	private String userId1;
	private String userId2;
	/**
	 * count and page are ints, so when unset they read as 0 rather than null, while max_id reads
	 * as null until set.
	 */
	private int count;
	private int page;
	private String max_id;
	public DialogListRequestModel(String requestUrl, String subProtocolName)
	{
		super(requestUrl, subProtocolName);
	}
	public String getAbsId()
	{
		return absId;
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
	public String getUserId1()
	{
		return userId1;
	}
	public String getUserId2()
	{
		return userId2;
	}
	public void setAbsId(String absId)
	{
		this.absId = absId;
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
	public void setUserId1(String userId1)
	{
		this.userId1 = userId1;
	}
	public void setUserId2(String userId2)
	{
		this.userId2 = userId2;
	}
}
