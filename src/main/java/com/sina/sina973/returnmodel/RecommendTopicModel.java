/*
 * Wraps the list of TopicModel entries for recommendation topics and can be refreshed from another
 * instance.
 */
package com.sina.sina973.returnmodel;

import java.util.ArrayList;

import com.sina.engine.base.db4o.ObjectUpdatable;

/**
 * 推荐页面游戏专题类
 * @ClassName: RecommendTopicModel
 *
 */
public class RecommendTopicModel extends BaseModel implements ObjectUpdatable<RecommendTopicModel> {


	private static final long serialVersionUID = 1L;
	
	/**
	 * Starts as an empty ArrayList, so a new instance never hands out null here until a setter
	 * stores null.
	 */
	private java.util.List<TopicModel> topicList = new ArrayList<TopicModel>();

	public java.util.List<TopicModel> getTopicList() {
		return topicList;
	}

	public void setTopicList(java.util.List<TopicModel> topicList) {
		this.topicList = topicList;
	}

	/**
	 * Ignores a null md; otherwise takes md's topic list reference, which both models then share.
	 */
	@Override
	public void objectUpdate(RecommendTopicModel md) {
		if (null == md) {
			return;
		}
		this.setTopicList(md.getTopicList());
	}

}
