/*
 * Holds one entry of a user's album list: id, an image string, a title, a like count, a game count
 * and an update time string, each with a plain getter and setter. objectUpdate copies those six
 * fields from another instance and ignores null.
 */
package com.sina.sina973.returnmodel;

import com.sina.engine.base.db4o.ObjectUpdatable;

public class UserDetailAlbumListItemModel extends BaseModel implements ObjectUpdatable<UserDetailAlbumListItemModel> {

	private static final long serialVersionUID = 1L;
	
	/**
	 * 用户Id
	 */
	private String absId;
	/**
	 *用户头像
	 */
	private String absImage;
	
	/**用户名
	 * 
	 */
	private String abstitle;
	
	/**
	 * 专辑中点赞数
	 */
	private int favoriteCount;
	
	/**
	 * 专辑中游戏次数
	 */
	private int gameCount;
	
	/**
	 * 更新时间
	 */
	private String updateTime;
	
	/**
	 * Public flag with no accessor, false on creation; objectUpdate does not copy it, so a value
	 * set on this instance stays after a merge.
	 */
	public boolean isShowReminder = false;
	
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
	
	/**
	 * Counts are plain ints with no range check and stay 0 until set.
	 */
	public int getFavoriteCount() {
		return favoriteCount;
	}
	
	public void setFavoriteCount(int favoriteCount) {
		this.favoriteCount = favoriteCount;
	}
	
	public int getGameCount() {
		return gameCount;
	}
	
	public void setGameCount(int gameCount) {
		this.gameCount = gameCount;
	}
	
	public String getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
	
	@Override
	public void objectUpdate(UserDetailAlbumListItemModel data) {
		if(data != null){
			this.setAbsId(data.getAbsId());
			this.setAbsImage(data.getAbsImage());
			this.setAbstitle(data.getAbstitle());
			this.setFavoriteCount(data.getFavoriteCount());
			this.setGameCount(data.getGameCount());
			this.setUpdateTime(data.getUpdateTime());
		}
	}

}
