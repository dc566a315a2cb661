/*
 * Holds the gameId and removal strings for a related-album request, on top of RequestModel's name
 * and URL. Both fields start null and are set and read through plain accessors with no checks.
 */
package com.sina.sina973.requestmodel;

import com.sina.engine.base.request.model.RequestModel;

public class RelateAlbumRequestModel extends RequestModel {

	private static final long serialVersionUID = 1L;

	public RelateAlbumRequestModel(String requestName, String requestUrl) {
		super(requestName, requestUrl);
	}

	private String gameId;
	private String removal;

	public String getGameId() {
		return gameId;
	}

	public void setGameId(String gameId) {
		this.gameId = gameId;
	}

	public String getRemoval() {
		return removal;
	}

	public void setRemoval(String removal) {
		this.removal = removal;
	}

}
