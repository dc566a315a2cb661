package com.sina.sina973.returnmodel;

/**
 * Extends the game detail model with one introduction string.
 */
public class AlbumGameModel extends GameDetailModel {

	private static final long serialVersionUID = -1L;

	/** 游戏简介 */
	private String gameIntroduct;

	public String getGameIntroduct() {
		return gameIntroduct;
	}

	public void setGameIntroduct(String gameIntroduct) {
		this.gameIntroduct = gameIntroduct;
	}

	@Override
	public void objectUpdate(GameDetailModel model) {
		// The base fields are copied first. The introduction is copied only when the source is
		// also an AlbumGameModel; otherwise it keeps its current value.
		super.objectUpdate(model);
		if (model instanceof AlbumGameModel) {
			AlbumGameModel albumGameModel = (AlbumGameModel) model;
			setGameIntroduct(albumGameModel.getGameIntroduct());
		}
	}

}
