/*
 * Holds a user detail page response: the profile header, whether the user is followed, an album
 * count and the album list. The list is created with the object and refilled in place by setList,
 * while the header is replaced by reference. objectUpdate copies all four from another instance
 * and ignores null.
 */
package com.sina.sina973.returnmodel;

import com.sina.engine.base.db4o.ObjectUpdatable;

import java.util.ArrayList;
import java.util.List;

public class UserDetailModel extends BaseModel implements
		ObjectUpdatable<UserDetailModel> {

	private static final long serialVersionUID = 1L;

	/**
	 * 用户信息
	 */
	private UserDetailAnchorModel anchor;
	/**
	 * 是否已经关注
	 */
	private boolean isAttention;

	/**
	 * 专辑总数
	 */
	private int count;
	
	/**
	 * 列表信息
	 */
	private List <UserDetailAlbumListItemModel> list = new ArrayList <UserDetailAlbumListItemModel>();

	public UserDetailAnchorModel getAnchor() {
		return anchor;
	}

	public void setAnchor(UserDetailAnchorModel anchor) {
		this.anchor = anchor;
	}

	public boolean isAttention() {
		return isAttention;
	}

	public void setIsAttention(boolean isAttention) {
		this.isAttention = isAttention;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public List<UserDetailAlbumListItemModel> getList() {
		return list;
	}

	/**
	 * Refills the existing list; a list passed back from getList is kept as it is.
	 */
	public void setList(List<UserDetailAlbumListItemModel> list) {
		// Without this check, clear would empty the list before addAll read from it, so
		// objectUpdate(this) would lose every item.
		if (list == this.list) {
			return;
		}
		this.list.clear();
		// A null argument passes the identity check, and addAll then throws NullPointerException
		// after the list has been cleared.
		this.list.addAll(list);
	}

	@Override
	public void objectUpdate(UserDetailModel data) {
		if(data != null){
			this.setAnchor(data.getAnchor());
			this.setIsAttention(data.isAttention());
			this.setCount(data.getCount());
			this.setList(data.getList());
		}		
		
	}

}
