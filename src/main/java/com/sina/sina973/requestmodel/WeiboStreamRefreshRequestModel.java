/*
 * Request model for a stream refresh. The URL and content go to the RequestModel base constructor,
 * and the four string fields are filled afterwards through setters.
 */
package com.sina.sina973.requestmodel;

import com.sina.engine.base.request.model.RequestModel;

/**
 * 获取微博流<br/>
 *
 */
public class WeiboStreamRefreshRequestModel extends RequestModel {

	private static final long serialVersionUID = 1L;

	/** 服务端定义的唯一id */
	private String guid;
	private String gtoken;
	/** 当前页帖子id */
	private String absId;
	/** 时间戳 */
	private String deadline;

	/**
	 * The constructor only forwards to the base class, so guid, gtoken, absId and deadline stay
	 * null until their setters are called.
	 */
	public WeiboStreamRefreshRequestModel(String url, String content) {
		super(url, content);
	}

	public String getAbsId() {
		return absId;
	}

	public String getDeadline() {
		return deadline;
	}

	public String getGtoken() {
		return gtoken;
	}

	public String getGuid() {
		return guid;
	}

	public void setAbsId(String absId) {
		this.absId = absId;
	}

	public void setDeadline(String deadline) {
		this.deadline = deadline;
	}

	public void setGtoken(String gtoken) {
		this.gtoken = gtoken;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

}
