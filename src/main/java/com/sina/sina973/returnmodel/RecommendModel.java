/*
 * Wraps the list of RecommendListModel entries shown on a recommendation page and can be refreshed
 * from another instance.
 */
package com.sina.sina973.returnmodel;

import java.util.ArrayList;

import com.sina.engine.base.db4o.ObjectUpdatable;

/**
 * 推荐页面列表返回类
 * 
 * @ClassName: RecommendModel
 * 
 */
public class RecommendModel extends BaseModel implements ObjectUpdatable<RecommendModel> {

	private static final long serialVersionUID = 1L;
	/**
	 * Initialized to an empty ArrayList, so getDataList on a new instance returns a list rather
	 * than null.
	 */
	private java.util.List<RecommendListModel> dataList = new ArrayList<RecommendListModel>();

	public java.util.List<RecommendListModel> getDataList() {
		return dataList;
	}

	public void setDataList(java.util.List<RecommendListModel> dataList) {
		this.dataList = dataList;
	}

	/**
	 * Ignores a null md; otherwise adopts md's list reference, so both models share one list.
	 */
	@Override
	public void objectUpdate(RecommendModel md) {
		if (null == md) {
			return;
		}
		this.setDataList(md.getDataList());
	}

}
