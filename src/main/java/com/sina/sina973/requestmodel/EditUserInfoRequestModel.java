/*
 * Holds a set of strings and one int for a single request, along with public constants that
 * callers can use as field values. The constructor forwards the URL and sub-protocol name to
 * RequestModel. Setters store values unchecked and getters return them.
 */
package com.sina.sina973.requestmodel;

import com.sina.engine.base.request.model.RequestModel;

public class EditUserInfoRequestModel extends RequestModel
{

	private static final long serialVersionUID = 1L;
	/**
	 * TYPE_HEADER is an int while the other TYPE_ constants are strings, so the two kinds cannot
	 * share one field or one equality check without conversion.
	 */
	public static final int TYPE_HEADER = 1;
	public static final String TYPE_NICK = "nick";
	public static final String TYPE_SEX = "sex";
	public static final String TYPE_AVATAR = "avatar";
	public static final String TYPE_AREA = "area";
	public static final String TYPE_BIRTHDAY = "birthday";
	public static final String TYPE_INTRODUCTION = "introduction";
	/**
	 * ISMAN and ISWOMAN are strings but sex is an int, so a caller must convert first; for
	 * example, Integer.parseInt(ISWOMAN) gives 2 for setSex.
	 */
	public static final String ISMAN = "1";
	public static final String ISWOMAN = "2";

	private String mark;
	private String gtoken;
	private String deadline;
	private String guid;
	private String headUrl;
	/**
	 * sex reads as 0 until set, which matches neither the value of ISMAN nor that of ISWOMAN.
	 */
	private int sex;
	private String uid;
	private String name;
	private String introduction;
	private String birthday;
	/**
	 * param and action are free-form strings, and nothing here ties them to the TYPE_ constants.
	 */
	private String param;
	private String action;
	public EditUserInfoRequestModel(String requestUrl, String subProtocolName)
	{
		super(requestUrl, subProtocolName);
	}
	public String getAction()
	{
		return action;
	}
	public String getBirthday()
	{
		return birthday;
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
	public String getHeadUrl()
	{
		return headUrl;
	}
	public String getIntroduction()
	{
		return introduction;
	}
	public String getMark()
	{
		return mark;
	}
	public String getName()
	{
		return name;
	}
	public String getParam()
	{
		return param;
	}
	public int getSex()
	{
		return sex;
	}
	public String getUid()
	{
		return uid;
	}
	public void setAction(String action)
	{
		this.action = action;
	}
	public void setBirthday(String birthday)
	{
		this.birthday = birthday;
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
	public void setHeadUrl(String headUrl)
	{
		this.headUrl = headUrl;
	}
	public void setIntroduction(String introduction)
	{
		this.introduction = introduction;
	}
	public void setMark(String mark)
	{
		this.mark = mark;
	}
	public void setName(String name)
	{
		this.name = name;
	}
	public void setParam(String param)
	{
		this.param = param;
	}
	public void setSex(int sex)
	{
		this.sex = sex;
	}
	public void setUid(String uid)
	{
		this.uid = uid;
	}

}
