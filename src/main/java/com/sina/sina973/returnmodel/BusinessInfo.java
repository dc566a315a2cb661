/*
 * Holds two lists, recommended entries and hot keywords. objectUpdate replaces both list
 * references from a non-null source, so the stored object shares the source's lists instead of
 * copying them.
 */
package com.sina.sina973.returnmodel;

import java.util.List;

import com.sina.engine.base.db4o.ObjectUpdatable;

/**
 * 商城主页面<br/>
 */
public class BusinessInfo extends BaseModel implements ObjectUpdatable<BusinessInfo> {

	/**
	 * Neither list is created here, so both getters return null until a setter or objectUpdate
	 * assigns a list.
	 */
	private List<BusinessRecommendInfo> recommendDatas;
	private List<BusinessKeyWordsInfo> hotKeys;

	public List<BusinessKeyWordsInfo> getHotKeys() {
		return hotKeys;
	}

	public List<BusinessRecommendInfo> getRecommendDatas() {
		return recommendDatas;
	}

	public void setHotKeys(List<BusinessKeyWordsInfo> hotKeys) {
		this.hotKeys = hotKeys;
	}

	public void setRecommendDatas(List<BusinessRecommendInfo> recommendDatas) {
		this.recommendDatas = recommendDatas;
	}

	@Override
	public void objectUpdate(BusinessInfo model) {
		if (model != null) {
			setRecommendDatas(model.getRecommendDatas());
			setHotKeys(model.getHotKeys());
		}

	}

}
