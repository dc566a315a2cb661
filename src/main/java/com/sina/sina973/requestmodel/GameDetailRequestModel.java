/*
 * Holds action, gameId and uid strings for one request. The constructor forwards the URL and
 * sub-protocol name to RequestModel, and each field reads as null until its setter runs.
 */
package com.sina.sina973.requestmodel;

import com.sina.engine.base.request.model.RequestModel;

public class GameDetailRequestModel extends RequestModel
{
	private static final long serialVersionUID = 1L;
	private String action;
	private String gameId;
	private String uid;
	public GameDetailRequestModel(String requestUrl, String subProtocolName)
	{
		super(requestUrl, subProtocolName);
	}
	public String getAction()
	{
		return action;
	}
	public String getGameId()
	{
		return gameId;
	}
	public String getUid()
	{
		return uid;
	}
	public void setAction(String action)
	{
		this.action = action;
	}
	public void setGameId(String gameId)
	{
		this.gameId = gameId;
	}
	public void setUid(String uid)
	{
		this.uid = uid;
	}

}
