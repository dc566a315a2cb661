/*
 * Describes one album: its id, title and image, an AlbumAnchorModel anchor, a list of
 * AlbumGameIdModel entries, an update time string and an attention flag. objectUpdate copies all
 * seven fields from another instance when that instance is not null.
 */
package com.sina.sina973.returnmodel;

import java.util.List;

public class AlbumReturnModel extends BaseModel implements com.sina.engine.base.db4o.ObjectUpdatable<AlbumReturnModel> {

	private String absId;
	private String abstitle;
	private String absImage;
	private AlbumAnchorModel anchor;
	private List<AlbumGameIdModel> gameList;
	private String updateTime;
	/**
	 * The accessor pair for this flag is isIsAttention and setIsAttention. The flag stays false
	 * until it is set.
	 */
	private boolean isAttention;

	public String getAbsId() {
		return absId;
	}

	public void setAbsId(String absId) {
		this.absId = absId;
	}

	public String getAbsImage() {
		return absImage;
	}

	public void setAbsImage(String absImage) {
		this.absImage = absImage;
	}

	public String getAbstitle() {
		return abstitle;
	}

	public void setAbstitle(String abstitle) {
		this.abstitle = abstitle;
	}

	public List<AlbumGameIdModel> getGameList() {
		return gameList;
	}

	public void setGameList(List<AlbumGameIdModel> gameList) {
		this.gameList = gameList;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public boolean isIsAttention() {
		return isAttention;
	}

	public void setIsAttention(boolean isAttention) {
		this.isAttention = isAttention;
	}

	public AlbumAnchorModel getAnchor() {
		return anchor;
	}

	public void setAnchor(AlbumAnchorModel anchor) {
		this.anchor = anchor;
	}

	/**
	 * gameList and anchor are assigned by reference, so afterwards the source and this model share
	 * the same list and anchor objects.
	 */
	@Override
	public void objectUpdate(AlbumReturnModel t) {
		if (t != null) {
			setAbsId(t.getAbsId());
			setAbstitle(t.getAbstitle());
			setAbsImage(t.getAbsImage());
			setAnchor(t.getAnchor());
			setGameList(t.getGameList());
			setIsAttention(t.isIsAttention());
			setUpdateTime(t.getUpdateTime());
		}
	}

}
