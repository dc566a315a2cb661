/*
 * Holds the two gift lists that arrive together, hot gifts and normal gifts, as plain fields with
 * getters and setters.
 */
package com.sina.sina973.usergift;

import com.sina.sina973.returnmodel.BaseModel;

import java.util.List;

public class UserGiftAllModel extends BaseModel {

	private static final long serialVersionUID = 1L;
	/**
	 * 热门礼包
	 */
	private List<UserGiftModel> hot;
	/**
	 * 普通礼包
	 */
	private List<UserGiftModel> normal;

	/**
	 * Returns the stored list itself, which is null until setHot is called.
	 */
	public List<UserGiftModel> getHot() {
		return hot;
	}

	public void setHot(List<UserGiftModel> hot) {
		this.hot = hot;
	}

	public List<UserGiftModel> getNormal() {
		return normal;
	}

	public void setNormal(List<UserGiftModel> normal) {
		this.normal = normal;
	}

}
