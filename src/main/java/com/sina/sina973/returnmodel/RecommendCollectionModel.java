/*
 * Wraps the list of RecommendCollectListModel entries for a recommendation page and can be
 * refreshed from another instance.
 */
package com.sina.sina973.returnmodel;

import java.util.ArrayList;

import com.sina.engine.base.db4o.ObjectUpdatable;

/**
 * 推荐页面合集返回类
 * @ClassName: RecommendCollectionModel
 *
 */
public class RecommendCollectionModel extends BaseModel implements ObjectUpdatable<RecommendCollectionModel> {


	private static final long serialVersionUID = 1L;
	
	/**
	 * Starts as an empty ArrayList, so a new instance returns a non-null list; setCollectionList
	 * or objectUpdate can still store null.
	 */
	private java.util.List<RecommendCollectListModel> collectionList = new ArrayList<RecommendCollectListModel>();
	
	

	public java.util.List<RecommendCollectListModel> getCollectionList() {
		return collectionList;
	}

	public void setCollectionList(java.util.List<RecommendCollectListModel> collectionList) {
		this.collectionList = collectionList;
	}

	/**
	 * Takes md's list reference, so afterwards both instances share the same list.
	 */
	@Override
	public void objectUpdate(RecommendCollectionModel md) {
		if (null == md) {
			return;
		}
		
		this.setCollectionList(md.getCollectionList());
	}

}
