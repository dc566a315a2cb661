/*
 * Carries one ranked album: its id, title, image and game count, a UserInfoModel anchor, and an
 * AlbumCollectedProperty in byFavoriteList. objectUpdate overwrites all six fields from another
 * instance, so a stored copy can be refreshed in place.
 */
package com.sina.sina973.returnmodel;

public class AlbumRankReturnModel extends BaseModel implements
		com.sina.engine.base.db4o.ObjectUpdatable<AlbumRankReturnModel> {

	private String absId;

	private String abstitle;

	private String absImage;

	/**
	 * gameCount defaults to 0, and objectUpdate copies it along with the reference fields.
	 */
	private int gameCount;

	private UserInfoModel anchor;

	private AlbumCollectedProperty byFavoriteList;

	public String getAbsId() {
		return absId;
	}

	public void setAbsId(String absId) {
		this.absId = absId;
	}

	public String getAbstitle() {
		return abstitle;
	}

	public void setAbstitle(String abstitle) {
		this.abstitle = abstitle;
	}

	public String getAbsImage() {
		return absImage;
	}

	public void setAbsImage(String absImage) {
		this.absImage = absImage;
	}

	public int getGameCount() {
		return gameCount;
	}

	public void setGameCount(int gameCount) {
		this.gameCount = gameCount;
	}

	public UserInfoModel getAnchor() {
		return anchor;
	}

	public void setAnchor(UserInfoModel anchor) {
		this.anchor = anchor;
	}

	public AlbumCollectedProperty getByFavoriteList() {
		return byFavoriteList;
	}

	public void setByFavoriteList(AlbumCollectedProperty byFavoriteList) {
		this.byFavoriteList = byFavoriteList;
	}

	/**
	 * anchor and byFavoriteList are copied by reference, so after an update both objects share
	 * those sub-objects. A null argument changes nothing.
	 */
	@Override
	public void objectUpdate(AlbumRankReturnModel t) {
		if (t != null) {
			setAbsId(t.getAbsId());
			setAbstitle(t.getAbstitle());
			setAbsImage(t.getAbsImage());
			setAnchor(t.getAnchor());
			setByFavoriteList(t.getByFavoriteList());
			setGameCount(t.getGameCount());
		}
	}

}
