/*
 * Holds a user's profile header: id, name, avatar and background image strings, a medal flag, an
 * introduction and a level. Each field has a plain getter and setter, and objectUpdate copies all
 * seven from another instance when that instance is not null.
 */
package com.sina.sina973.returnmodel;

import com.sina.engine.base.db4o.ObjectUpdatable;

public class UserDetailAnchorModel extends BaseModel implements
		ObjectUpdatable<UserDetailAnchorModel> {
	private static final long serialVersionUID = 1L;

	/**
	 * 用户id
	 */
	private String absId;

	/**
	 * 用户名
	 */
	private String abstitle;

	/**
	 * 用户头像
	 */
	private String absImage;

	/**
	 * 用户bg
	 */
	private String bgImage;

	private int medalState; // medalState:徽章标识。

	/**
	 * 用户个人介绍
	 */
	private String introduction;

	/**
	 * Level as an int, 0 until set, stored by setULevel with no range check.
	 */
	private int uLevel;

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

	public String getBgImage() {
		return bgImage;
	}

	public void setBgImage(String bgImage) {
		this.bgImage = bgImage;
	}

	public int getMedalState() {
		return medalState;
	}

	public void setMedalState(int medalState) {
		this.medalState = medalState;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public int getULevel() {
		return uLevel;
	}

	public void setULevel(int uLevel) {
		this.uLevel = uLevel;
	}

	@Override
	public void objectUpdate(UserDetailAnchorModel data) {
		// Nothing is checked per field, so a string that is null in data overwrites the value held
		// here.
		if (data != null) {
			this.setAbsId(data.getAbsId());
			this.setAbstitle(data.getAbstitle());
			this.setAbsImage(data.getAbsImage());
			this.setBgImage(data.getBgImage());
			this.setMedalState(data.getMedalState());
			this.setIntroduction(data.getIntroduction());
			this.setULevel(data.getULevel());
		}
	}

}
