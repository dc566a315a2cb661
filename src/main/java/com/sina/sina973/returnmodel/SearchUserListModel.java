/*
 * Pairs a count with an ArrayList of SearchUserListItemModel entries for a user search result and
 * supports in-place refresh.
 */
package com.sina.sina973.returnmodel;

import com.sina.engine.base.db4o.ObjectUpdatable;

/**
 * 描述：搜索用户返回Model类
 */

public class SearchUserListModel extends BaseModel implements ObjectUpdatable<SearchUserListModel> {
	private static final long serialVersionUID = 1L;

	/**
	 * count is stored separately and is not recomputed from the size of list.
	 */
	private int count;

	/**
	 * 用户列表
	 */
	private java.util.ArrayList<SearchUserListItemModel> list;


	public int getCount() {
		return count;
	}


	public java.util.ArrayList<SearchUserListItemModel> getList() {
		return list;
	}

	public void setCount(int count) {
		this.count = count;
	}



	public void setList(java.util.ArrayList<SearchUserListItemModel> list) {
		this.list = list;
	}


	/**
	 * Returns at once on a null md; otherwise copies count and takes md's list reference, which
	 * both models then share.
	 */
	@Override
	public void objectUpdate(SearchUserListModel md) {
		if (null == md) {
			return;
		}
		this.setCount(md.getCount());
		this.setList(md.getList());
	}

}
