/*
 * Holds a game search result: a count, an ArrayList of EvreFenGameDetailModel games and an
 * ArrayList of GameTag entries, refreshed in place by objectUpdate.
 */
package com.sina.sina973.returnmodel;

import com.sina.engine.base.db4o.ObjectUpdatable;

/**
 * 描述：搜索游戏返回Model类
 */

public class SearchGameListModel extends BaseModel implements ObjectUpdatable<SearchGameListModel>{
	private static final long serialVersionUID = 1L;

	/**
	 * count is set on its own and is never checked against the length of list.
	 */
	private int count;

	/**
	 * 游戏列表
	 */
	private java.util.ArrayList<EvreFenGameDetailModel> list;
	
	/**
	 * 游戏标签列表
	 */
	private java.util.ArrayList<GameTag> tagList;


	public int getCount() {
		return count;
	}


	public java.util.ArrayList<EvreFenGameDetailModel> getList() {
		return list;
	}
	
	public java.util.ArrayList<GameTag> getTagList() {
		return tagList;
	}

	public void setCount(int count) {
		this.count = count;
	}



	public void setList(java.util.ArrayList<EvreFenGameDetailModel> list) {
		this.list = list;
	}
	
	public void setTagList(java.util.ArrayList<GameTag> tagList) {
		this.tagList = tagList;
	}


	/**
	 * Ignores a null md; otherwise copies count and takes md's two list references, so the game
	 * list and the tag list are both shared with md afterwards.
	 */
	@Override
	public void objectUpdate(SearchGameListModel md) {
		if (null == md) {
			return;
		}
		this.setCount(md.getCount());
		this.setList(md.getList());
		this.setTagList(md.getTagList());
	}

}
