/*
 * Holds one gift-search response: a total count, the gift results and the game results. Both list
 * setters refill the list this object already owns instead of replacing it, so a reference taken
 * from a getter stays valid across updates. objectUpdate copies the count and the gift list from
 * another instance.
 */
package com.sina.sina973.returnmodel;

import com.sina.engine.base.db4o.ObjectUpdatable;
import com.sina.sina973.usergift.UserGiftSearchModel;

import java.util.ArrayList;

/**
 * 搜索游戏礼包接口返回的数据（包含点神游的结果集）
 *
 */
public class SearchGiftListModel extends BaseModel implements ObjectUpdatable<SearchGiftListModel> {

	private static final long serialVersionUID = 1L;
	/**
	 *  总条数
	 */
	private int count;
	/**
	 * 搜索黑游礼包列表
	 */
	private ArrayList<UserGiftSearchModel> list = new ArrayList<UserGiftSearchModel>();
	/**
	 * 搜索点神游游戏列表
	 */
	private ArrayList<GameListItemModel> gameList = new ArrayList<GameListItemModel>();
	
	public ArrayList<GameListItemModel> getGameList() {
		return gameList;
	}

	public void setGameList(ArrayList<GameListItemModel> gameList) {
		// Clear runs before addAll, so a null argument first empties the list and then throws
		// NullPointerException.
		this.gameList.clear();
		this.gameList.addAll(gameList);
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public ArrayList<UserGiftSearchModel> getList() {
		return list;
	}

	public void setList(ArrayList<UserGiftSearchModel> list) {
		this.list.clear();
		this.list.addAll(list);
	}

	@Override
	public void objectUpdate(SearchGiftListModel data) {
		if (data != null) {
			this.setCount(data.getCount());
			this.setList(data.getList());
		}

	}

}
