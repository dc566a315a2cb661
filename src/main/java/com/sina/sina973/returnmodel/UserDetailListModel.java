/*
 * Holds one entry of a user activity list: a type string, a time string, an album and a user. The
 * four constants are the type values declared here. objectUpdate takes the album and user objects
 * from data by reference rather than merging them into the objects already held.
 */
package com.sina.sina973.returnmodel;

import com.sina.engine.base.db4o.ObjectUpdatable;

public class UserDetailListModel extends BaseModel implements
		ObjectUpdatable<UserDetailListModel> {
	private static final long serialVersionUID = 1L;

	/**
	 * setType does not check its argument against these constants, so any string is stored.
	 */
	public final static String CREAT_COLLECTION = "creat_collection";
	public final static String UPDATE_COLLECTION = "update_collection";
	public final static String INVITE_ADDRESS = "invite_address";
	public final static String INVITE_WB = "invite_wb";

	/**
	 * 类型
	 */
	private String type;

	/**
	 * 时间戳
	 */
	private String time;

	/**
	 * 专辑
	 */
	private UserDetailCollectionModel collection;

	/**
	 * 用户
	 */
	private UserDetailUserModel user;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public UserDetailCollectionModel getCollection() {
		return collection;
	}

	public void setCollection(UserDetailCollectionModel collection) {
		this.collection = collection;
	}

	public UserDetailUserModel getUser() {
		return user;
	}

	public void setUser(UserDetailUserModel user) {
		this.user = user;
	}

	@Override
	public void objectUpdate(UserDetailListModel data) {
		if (data != null) {
			this.setCollection(data.getCollection());
			this.setTime(data.getTime());
			this.setType(data.getType());
			this.setUser(data.getUser());
		}
	}

}
