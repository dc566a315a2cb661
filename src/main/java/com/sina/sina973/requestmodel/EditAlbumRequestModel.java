/*
 * Holds authentication strings, absId, text fields, game-related strings and one int for a single
 * request. The constructor forwards the URL and sub-protocol name to RequestModel, and every other
 * field has its own setter and getter with no validation, so unset strings read as null.
 */
package com.sina.sina973.requestmodel;

import com.sina.engine.base.request.model.RequestModel;

public class EditAlbumRequestModel extends RequestModel
{
	private static final long serialVersionUID = 1L;
	private String gtoken;
	private String guid;
	private String deadline;
	private String absId;
	/**
	 * title and content are stored exactly as given, with no trimming, length check or null check
	 * here.
	 */
	private String title;
	private String content;
	private String gameNews;
	private String gameId;
	/**
	 * mark is the only int field, so when unset it reads as 0, which a caller cannot tell apart
	 * from an explicit 0.
	 */
	private int mark;
	private String gameIntroduct;
	public EditAlbumRequestModel(String requestUrl, String subProtocolName)
	{
		super(requestUrl, subProtocolName);
	}
	public String getAbsId()
	{
		return absId;
	}
	public String getContent()
	{
		return content;
	}
	public String getDeadline()
	{
		return deadline;
	}
	public String getGameId()
	{
		return gameId;
	}
	public String getGameIntroduct()
	{
		return gameIntroduct;
	}
	public String getGameNews()
	{
		return gameNews;
	}
	public String getGtoken()
	{
		return gtoken;
	}
	public String getGuid()
	{
		return guid;
	}
	public int getMark()
	{
		return mark;
	}
	public String getTitle()
	{
		return title;
	}
	public void setAbsId(String absId)
	{
		this.absId = absId;
	}
	public void setContent(String content)
	{
		this.content = content;
	}
	public void setDeadline(String deadline)
	{
		this.deadline = deadline;
	}
	public void setGameId(String gameId)
	{
		this.gameId = gameId;
	}
	public void setGameIntroduct(String gameIntroduct)
	{
		this.gameIntroduct = gameIntroduct;
	}
	public void setGameNews(String gameNews)
	{
		this.gameNews = gameNews;
	}
	public void setGtoken(String gtoken)
	{
		this.gtoken = gtoken;
	}
	public void setGuid(String guid)
	{
		this.guid = guid;
	}
	public void setMark(int mark)
	{
		this.mark = mark;
	}
	public void setTitle(String title)
	{
		this.title = title;
	}

}
