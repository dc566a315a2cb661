/*
 * Holds string options, paging values and absId for one list request. The constructor forwards the
 * URL and sub-protocol name to RequestModel, and each other field is set through its setter and
 * returned by its getter.
 */
package com.sina.sina973.requestmodel;

import com.sina.engine.base.request.model.RequestModel;

public class EvaluateListRequestModel extends RequestModel
{

	private static final long serialVersionUID = 1L;
	/**
	 * score, sort, type and device are plain strings with no allowed values checked here, so any
	 * string, including an empty one or null, is passed on.
	 */
	private String score;
	private String sort;
	private String type;
	private String device;
	/**
	 * count and page default to 0 when never set, while max_id and the strings default to null.
	 */
	private int count;
	private int page;
	private String max_id;
	private String absId;

	public EvaluateListRequestModel(String requestUrl, String subProtocolName)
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
	public String getDevice()
	{
		return device;
	}
	public String getMax_id()
	{
		return max_id;
	}
	public int getPage()
	{
		return page;
	}
	public String getScore()
	{
		return score;
	}
	public String getSort()
	{
		return sort;
	}

	public String getType()
	{
		return type;
	}
	public void setAbsId(String absId)
	{
		this.absId = absId;
	}
	public void setCount(int count)
	{
		this.count = count;
	}
	public void setDevice(String device)
	{
		this.device = device;
	}
	public void setMax_id(String max_id)
	{
		this.max_id = max_id;
	}
	public void setPage(int page)
	{
		this.page = page;
	}
	public void setScore(String score)
	{
		this.score = score;
	}
	public void setSort(String sort)
	{
		this.sort = sort;
	}

	public void setType(String type)
	{
		this.type = type;
	}

}
