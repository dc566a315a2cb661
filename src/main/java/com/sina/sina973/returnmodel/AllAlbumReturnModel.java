/*
 * Pairs a count with a list of AlbumReturnModel albums. objectUpdate copies both from a non-null
 * source and shares its list reference.
 */
package com.sina.sina973.returnmodel;

import java.util.List;

public class AllAlbumReturnModel extends BaseModel implements
		com.sina.engine.base.db4o.ObjectUpdatable<AllAlbumReturnModel> {

	/**
	 * count is stored on its own and is never checked against the size of list.
	 */
	private int count;

	private List<AlbumReturnModel> list;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public List<AlbumReturnModel> getList() {
		return list;
	}

	public void setList(List<AlbumReturnModel> list) {
		this.list = list;
	}

	@Override
	public void objectUpdate(AllAlbumReturnModel t) {
		if (t != null) {
			setCount(t.getCount());
			setList(t.getList());
		}
	}

}
