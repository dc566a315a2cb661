/*
 * Holds one entry of an album list: ids, title, image, anchor, counters and their increments, the
 * attached game list, update time and several flags. objectUpdate refreshes a stored entry from a
 * newer one by copying all fourteen private fields; the anchor and game list are shared by
 * reference. isShowReminder is public and is not copied, so it keeps this object's value across an
 * update.
 */
package com.sina.sina973.returnmodel;

import java.util.List;

import com.sina.engine.base.db4o.ObjectUpdatable;

public class AlbumListItemModel extends BaseModel implements ObjectUpdatable<AlbumListItemModel> {

	private String absId;
	private String absImage;
	private String abstitle;
	private UserInfoModel anchor;
	private int favoriteCount;
	private int rewardCount;
	/** 赞赏增长数 */
	private int rewardIncrement;
	/** 收藏增长数 */
	private int favoriteIncrement;
	/**
	 * gameList has no initial value, so getGameList returns null until setGameList or objectUpdate
	 * assigns one.
	 */
	private List<AlbumGameModel> gameList;
	private String updateTime;
	/** 攻略列表是否显示提醒小定点 */
	public boolean isShowReminder = false;
	private String userId;
	/**
	 * hasRead starts false. objectUpdate replaces it with the source's value, so a true flag here
	 * becomes false if the source's flag is false.
	 */
	private boolean hasRead = false;;
	private boolean createByMe;
	private boolean gameCollection;

	public String getAbsId() {
		return absId;
	}

	public String getAbsImage() {
		return absImage;
	}

	public String getAbstitle() {
		return abstitle;
	}

	public UserInfoModel getAnchor() {
		return anchor;
	}

	public int getFavoriteCount() {
		return favoriteCount;
	}

	public int getFavoriteIncrement() {
		return favoriteIncrement;
	}

	public List<AlbumGameModel> getGameList() {
		return gameList;
	}

	public int getRewardCount() {
		return rewardCount;
	}

	public int getRewardIncrement() {
		return rewardIncrement;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public String getUserId() {
		return userId;
	}

	public boolean isCreateByMe() {
		return createByMe;
	}

	public boolean isGameCollection() {
		return gameCollection;
	}

	public boolean isHasRead() {
		return hasRead;
	}

	public void setAbsId(String absId) {
		this.absId = absId;
	}

	public void setAbsImage(String absImage) {
		this.absImage = absImage;
	}

	public void setAbstitle(String abstitle) {
		this.abstitle = abstitle;
	}

	public void setAnchor(UserInfoModel anchor) {
		this.anchor = anchor;
	}

	public void setCreateByMe(boolean createByMe) {
		this.createByMe = createByMe;
	}

	public void setFavoriteCount(int favoriteCount) {
		this.favoriteCount = favoriteCount;
	}

	public void setFavoriteIncrement(int favoriteIncrement) {
		this.favoriteIncrement = favoriteIncrement;
	}

	public void setGameCollection(boolean gameCollection) {
		this.gameCollection = gameCollection;
	}

	public void setGameList(List<AlbumGameModel> gameList) {
		this.gameList = gameList;
	}

	public void setHasRead(boolean hasRead) {
		this.hasRead = hasRead;
	}

	public void setRewardCount(int rewardCount) {
		this.rewardCount = rewardCount;
	}

	public void setRewardIncrement(int rewardIncrement) {
		this.rewardIncrement = rewardIncrement;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public AlbumListItemModel() {
	}

	@Override
	public void objectUpdate(AlbumListItemModel model) {
		// A null source leaves the entry untouched. Otherwise every field is overwritten,
		// including with null, zero or false.
		if (null != model) {
			setAbsId(model.getAbsId());
			setAbsImage(model.getAbsImage());
			setAbstitle(model.getAbstitle());
			setAnchor(model.getAnchor());
			setFavoriteCount(model.getFavoriteCount());
			setGameList(model.getGameList());
			setUpdateTime(model.getUpdateTime());
			setCreateByMe(model.isCreateByMe());
			setUserId(model.getUserId());
			setHasRead(model.isHasRead());

			// Counts and their increments are copied as given; nothing here adds an increment to
			// its count.
			setRewardCount(model.getRewardCount());
			setRewardIncrement(model.getRewardIncrement());
			setFavoriteIncrement(model.getFavoriteIncrement());
			setGameCollection(model.isGameCollection());

		}
	}

}
