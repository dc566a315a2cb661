/*
 * Describes one user in a search result list: id, image, title, level, an int medal state,
 * introduction, an attention flag, an app sub-model, a mark value, and an auth name and icon.
 * isAttention starts false and mark starts at 1; every other field keeps its Java default.
 * objectUpdate copies all eleven fields from another instance.
 */
package com.sina.sina973.returnmodel;

import com.sina.engine.base.db4o.ObjectUpdatable;

/**
 * 描述：搜索结果Model的列表项appModel
 */

public class SearchUserListItemModel extends BaseModel implements ObjectUpdatable<SearchUserListItemModel>{
	private static final long serialVersionUID = 1L;
	
	public String getAbsId() {
		return absId;
	}


	public String getAbsImage() {
		return absImage;
	}


	public String getAbstitle() {
		return abstitle;
	}


	public SearchUserListItemAppModel getApp() {
		return app;
	}


	public String getAuthIcon() {
		return authIcon;
	}


	public String getAuthName() {
		return authName;
	}


	public String getIntroduction() {
		return introduction;
	}


	public int getMark() {
		return mark;
	}


	/**
	 * medalState is an int here, while PersonRankReturnModel keeps its medal state as a String, so
	 * moving the value between the two models needs an explicit conversion.
	 */
	public int getMedalState() {
		return medalState;
	}


	public int getULevel() {
		return uLevel;
	}


	public boolean isAttention() {
		return isAttention;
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


	public void setApp(SearchUserListItemAppModel app) {
		this.app = app;
	}


	public void setAuthIcon(String authIcon) {
		this.authIcon = authIcon;
	}


	public void setAuthName(String authName) {
		this.authName = authName;
	}


	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}


	/**
	 * Writes the flag that isAttention reads; the setter and getter names differ, but both act on
	 * the isAttention field.
	 */
	public void setIsAttention(boolean isAttention) {
		this.isAttention = isAttention;
	}


	public void setMark(int mark) {
		this.mark = mark;
	}


	public void setMedalState(int medalState) {
		this.medalState = medalState;
	}


	public void setULevel(int uLevel) {
		this.uLevel = uLevel;
	}

	private int medalState;
	private String absId;
	private String absImage;
	private String abstitle;
	private int uLevel;
	private String introduction;
	private boolean isAttention = false;
	private SearchUserListItemAppModel app;
	/**
	 * mark defaults to 1, not 0, so an instance that is never filled in reports 1; objectUpdate
	 * replaces it with md's mark, whatever that is.
	 */
	private int mark = 1;
	private String authName;
	private String authIcon;

	/**
	 * Returns on a null md; otherwise copies all eleven fields, taking app by reference, so both
	 * items share one SearchUserListItemAppModel.
	 */
	@Override
	public void objectUpdate(SearchUserListItemModel md) {
		if (null == md) {
			return;
		}
		this.setAbsId(md.getAbsId());
		this.setAbsImage(md.getAbsImage());
		this.setAbstitle(md.getAbstitle());
		this.setMedalState(md.getMedalState());
		this.setIntroduction(md.getIntroduction());
		this.setULevel(md.getULevel());
		this.setIsAttention(md.isAttention());
		this.setApp(md.getApp());
		this.setMark(md.getMark());
		this.setAuthName(md.getAuthName());
		this.setAuthIcon(md.getAuthIcon());
	}

}
