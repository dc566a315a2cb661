/*
 * Has the same four string fields as DelCommentRequestModel plus parentId. Values go in through
 * setters and come back out through getters, and the constructor forwards the URL and sub-protocol
 * name to RequestModel.
 */
package com.sina.sina973.requestmodel;

import com.sina.engine.base.request.model.RequestModel;

public class DelForumCommentRequestModel extends RequestModel
{
	private static final long serialVersionUID = 1L;
	private String absId;
	private String deadline;
	private String gtoken;
	private String guid;
	/**
	 * Nothing here links or checks parentId against absId, so setting one leaves the other null.
	 */
	private String parentId;
	public DelForumCommentRequestModel(String requestUrl, String subProtocolName)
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
	public String getParentId()
	{
		return parentId;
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
	public void setParentId(String parentId)
	{
		this.parentId = parentId;
	}
}
