/*
 * Pairs a count with an ArrayList of SearchAlbumListItemModel entries for an album search result
 * and supports in-place refresh.
 */
package com.sina.sina973.returnmodel;

import com.sina.engine.base.db4o.ObjectUpdatable;

/**
 * 描述：搜索专辑返回Model类
 */

public class SearchAlbumListModel extends BaseModel implements ObjectUpdatable<SearchAlbumListModel>{
	private static final long serialVersionUID = 1L;

	/**
	 * count is stored separately from list and is not derived from its size.
	 */
	private int count;

	/**
	 * 专辑列表
	 */
	private java.util.ArrayList<SearchAlbumListItemModel> list;


	public int getCount() {
		return count;
	}


	public java.util.ArrayList<SearchAlbumListItemModel> getList() {
		return list;
	}

	public void setCount(int count) {
		this.count = count;
	}



	public void setList(java.util.ArrayList<SearchAlbumListItemModel> list) {
		this.list = list;
	}


	/**
	 * Returns at once on a null md; otherwise copies count and takes md's list reference, which
	 * both models then share.
	 */
	@Override
	public void objectUpdate(SearchAlbumListModel md) {
		if (null == md) {
			return;
		}
		this.setCount(md.getCount());
		this.setList(md.getList());
	}

}
