/*
 * Holds one friend record: a user id, a Weibo id, a medal flag, a title, an image string and a
 * score. All six fields have plain getters and setters with no checks; the ints default to 0 and
 * the strings to null. objectUpdate copies all six from another instance and ignores null, so a
 * null string in the source replaces the value here.
 */
package com.sina.sina973.returnmodel;

import com.sina.engine.base.db4o.ObjectUpdatable;

/**
 * 微博登录后友列表里有970用户返回的数据信息
 *
 */
public class WeiboFriendLoginTaskReturnModel extends BaseModel implements ObjectUpdatable<WeiboFriendLoginTaskReturnModel>{

	/**
	 * 主播id/用户id
	 */
	private String absId;
	
	/**
	 * 微博id
	 */
	private String uid;
	
	/**
	 * 徽章标识
	 */
	private int medalState;
	
	/**
	 * 主播头衔/用户昵称
	 */
	private String abstitle;
	
	/**
	 * 主播头像/用户头像
	 */
	private String absImage;
	
	/**
	 *  积分
	 */
	private int score;
	
	public String getAbsId() {
		return absId;
	}

	public void setAbsId(String absId) {
		this.absId = absId;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public int getMedalState() {
		return medalState;
	}

	public void setMedalState(int medalState) {
		this.medalState = medalState;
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

	public int getScore() {
		return score;
	}

	/**
	 * Any int is stored as given, including negative values.
	 */
	public void setScore(int score) {
		this.score = score;
	}

	@Override
	public void objectUpdate(WeiboFriendLoginTaskReturnModel data) {
		// The order of these copies has no effect, since each setter writes only its own field.
		if(data != null){
			this.setAbsId(data.getAbsId());
			this.setAbsImage(data.getAbsImage());
			this.setAbstitle(data.getAbstitle());
			this.setMedalState(data.getMedalState());
			this.setScore(data.getScore());
			this.setUid(data.getUid());
		}
		
	}
	

}
