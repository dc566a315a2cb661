/*
 * Owns one list of HomeListRecommendModel items. setRecommend replaces the list's contents, so the
 * list instance never changes and objectUpdate refills it from the source.
 */
package com.sina.sina973.returnmodel;

import java.util.ArrayList;
import java.util.List;

public class FindGameDataModel extends BaseModel implements
		com.sina.engine.base.db4o.ObjectUpdatable<FindGameDataModel> {
	private static final long serialVersionUID = 1L;

	private List<HomeListRecommendModel> recommend = new ArrayList<HomeListRecommendModel>();

	public List<HomeListRecommendModel> getRecommend() {
		return recommend;
	}

	/**
	 * A null argument makes addAll throw NullPointerException after the list has already been
	 * cleared.
	 */
	public void setRecommend(List<HomeListRecommendModel> recommend) {
		this.recommend.clear();
		this.recommend.addAll(recommend);
	}

	@Override
	public void objectUpdate(FindGameDataModel t) {
		if (t != null) {
			this.setRecommend(t.getRecommend());
		}
	}
}
