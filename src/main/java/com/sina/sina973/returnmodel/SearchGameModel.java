/*
 * Holds a search result: a total count and the returned games, kept in a list that the object
 * creates once and owns for its lifetime.
 */
package com.sina.sina973.returnmodel;

import com.sina.engine.base.db4o.ObjectUpdatable;

import java.util.ArrayList;
import java.util.List;

public class SearchGameModel extends BaseModel implements ObjectUpdatable<SearchGameModel>{

	private static final long serialVersionUID = 1L;
	/**
	 * Not computed from list.size(), so the count and the list length can differ.
	 */
	private int count;//记录总条数
	private List<GameDetailModel2> list;

	public SearchGameModel() {
		super();
		list = new ArrayList<GameDetailModel2>();
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public List<GameDetailModel2> getList() {
		return list;
	}

	/**
	 * Clears and refills the owned list instead of replacing it; a null argument throws from
	 * addAll.
	 */
	public void setList(List<GameDetailModel2> list) {
		this.list.clear();
		this.list.addAll(list);
	}


	@Override
	public void objectUpdate(SearchGameModel data) {
		if(null != data)
		{
			this.setCount(data.getCount());
			this.setList(data.getList());
		}
	}

}
