/*
 * Declares no fields of its own and only forwards the request name and URL to RequestModel, giving
 * this request its own type.
 */
package com.sina.sina973.requestmodel;

import com.sina.engine.base.request.model.RequestModel;

public class PlayGameRecommendListRequestModel extends RequestModel {

	private static final long serialVersionUID = 1L;

	public PlayGameRecommendListRequestModel(String requestName, String requestUrl) {
		super(requestName, requestUrl);
	}

}
