/*
 * Holds optional list options for one request, from paging values to type, tag, action, uid and
 * keyword. The constructor forwards the URL and sub-protocol name to RequestModel, and each
 * remaining field is set on its own with no validation.
 */
package com.sina.sina973.requestmodel;

import com.sina.engine.base.request.model.RequestModel;

public class GameListRequestModel extends RequestModel
{

	private static final long serialVersionUID = 1L;
	/**
	 * gSetId has accessors named getGSetId and setGSetId. The setter's parameter is named setId,
	 * so the assignment needs no this prefix.
	 */
	private String gSetId;
	private int count;
	private int page;
	private String max_id;
	/**
	 * type is an int here, so an unset type reads as 0 and cannot be told apart from an explicit
	 * 0.
	 */
	private int type;
	private String tag;
	private String action;
	private String uid;
	/**
	 * keyword is stored as given, with no trimming or empty check, and it reads as null until set.
	 */
	private String keyword;
	
	public GameListRequestModel(String requestUrl, String subProtocolName)
	{
		super(requestUrl, subProtocolName);
	}
	public String getAction()
	{
		return action;
	}
	public int getCount()
	{
		return count;
	}
	public String getGSetId()
	{
		return gSetId;
	}
	public String getKeyword()
	{
		return keyword;
	}
	public String getMax_id()
	{
		return max_id;
	}
	public int getPage()
	{
		return page;
	}
	public String getTag()
	{
		return tag;
	}
	public int getType()
	{
		return type;
	}
	public String getUid()
	{
		return uid;
	}
	public void setAction(String action)
	{
		this.action = action;
	}
	public void setCount(int count)
	{
		this.count = count;
	}
	public void setGSetId(String setId)
	{
		gSetId = setId;
	}
	public void setKeyword(String keyword)
	{
		this.keyword = keyword;
	}
	public void setMax_id(String max_id)
	{
		this.max_id = max_id;
	}
	public void setPage(int page)
	{
		this.page = page;
	}
	public void setTag(String tag)
	{
		this.tag = tag;
	}
	public void setType(int type)
	{
		this.type = type;
	}
	public void setUid(String uid)
	{
		this.uid = uid;
	}

}
