/*
 * Holds news_id and action for a news-detail request. The constructor passes its method and url to
 * RequestModel unchanged, and both fields stay null until their setters run.
 */
package com.sina.sina973.requestmodel;

import com.sina.engine.base.request.model.RequestModel;

public class NewsDetailRequestModel extends RequestModel {
	private static final long serialVersionUID = 1L;
	private String news_id;
	private String action;

	public NewsDetailRequestModel(String method, String url) {
		super(method, url);
	}

	public String getNews_id() {
		return news_id;
	}

	public void setNews_id(String news_id) {
		this.news_id = news_id;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getAction() {
		return action;
	}

}
