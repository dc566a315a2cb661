/*
 * Holds a userid, the deadline, gtoken and guid strings, and paging values for one list request.
 * The constructor forwards the URL and sub-protocol name to RequestModel, and each field has a
 * plain setter and getter.
 */
package com.sina.sina973.requestmodel;

import com.sina.engine.base.request.model.RequestModel;

public class ForumMyAttendTypeRequestModel extends RequestModel
{
	/**
	 * userid is its own field, separate from guid. Nothing here copies one into the other, so
	 * setting one leaves the other null.
	 */
	private String userid;
	private String gtoken;
	private String deadline;
	private String guid;
	/**
	 * The paging ints start at 0 and max_id starts at null.
	 */
	private int count;
	private int page;
	private String max_id;
	public ForumMyAttendTypeRequestModel(String requestUrl, String subProtocolName)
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
	public String getUserid()
	{
		return userid;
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
	public void setUserid(String userid)
	{
		this.userid = userid;
	}
}
