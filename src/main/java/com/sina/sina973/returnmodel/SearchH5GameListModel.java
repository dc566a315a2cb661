/*
 * Holds one H5 game search response: a total count, the matching games and a recommended list, and
 * both lists stay null until set.
 */
package com.sina.sina973.returnmodel;

import com.sina.engine.base.db4o.ObjectUpdatable;

import java.util.ArrayList;

/**
 * 搜索h5游戏接口返回的数据
 * 
 */
public class SearchH5GameListModel extends BaseModel implements ObjectUpdatable<SearchH5GameListModel> {

	/**
	 * 总条数
	 */
	private int count;
	/**
	 * 搜索H5游戏列表
	 */
	private ArrayList<PlayGameFilterListModel> list;
	/**
	 * 推荐H5游戏列表
	 */
	private ArrayList<PlayGameFilterListModel> recommendList;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public ArrayList<PlayGameFilterListModel> getList() {
		return list;
	}

	public void setList(ArrayList<PlayGameFilterListModel> list) {
		// The given reference is stored as it is, so the caller and this object share one list.
		this.list = list;
	}

	public ArrayList<PlayGameFilterListModel> getRecommendList() {
		return recommendList;
	}

	public void setRecommendList(ArrayList<PlayGameFilterListModel> recommendList) {
		this.recommendList = recommendList;
	}

	@Override
	public void objectUpdate(SearchH5GameListModel data) {
		// Null input is ignored; otherwise both lists become the same objects as data's, so later
		// changes to them show through both instances.
		if (data != null) {
			this.setCount(data.getCount());
			this.setList(data.getList());
			this.setRecommendList(data.getRecommendList());
		}
	}

}
