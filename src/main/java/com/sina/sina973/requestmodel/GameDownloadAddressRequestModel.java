package com.sina.sina973.requestmodel;

import com.sina.engine.base.request.model.RequestModel;
import com.sina.sina973.returnmodel.EvreFenGameDetailModel;

/**
 * Request for a game's download address, identified by gameId and carrying deadline, gtoken and
 * guid.
 */
public class GameDownloadAddressRequestModel extends RequestModel {
	private String gtoken;
	private String guid;
	private String gameId;
	private String deadline;
	/**
	 * The setter keeps the caller's object reference, so later changes to that model show through
	 * here. Transient: it rides along for the callback and is no request parameter.
	 */
	private transient EvreFenGameDetailModel gameModel;

	public GameDownloadAddressRequestModel(String requestUrl, String subProtocolName) {
		super(requestUrl, subProtocolName);
	}

	public String getDeadline() {
		return deadline;
	}

	public String getGameId() {
		return gameId;
	}

	public EvreFenGameDetailModel getGameModel() {
		return gameModel;
	}

	public String getGtoken() {
		return gtoken;
	}

	public String getGuid() {
		return guid;
	}

	public void setDeadline(String deadline) {
		this.deadline = deadline;
	}

	public void setGameId(String gameId) {
		this.gameId = gameId;
	}

	public void setGameModel(EvreFenGameDetailModel gameModel) {
		this.gameModel = gameModel;
	}

	public void setGtoken(String gtoken) {
		this.gtoken = gtoken;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

}
