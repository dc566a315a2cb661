/*
 * Holds one list item: an id, a type string and four optional nested models for a game, a reply, a
 * topic and a review. objectUpdate copies all six fields from a non-null source, sharing the
 * nested models by reference.
 */
package com.sina.sina973.returnmodel;

import com.sina.engine.base.db4o.ObjectUpdatable;

public class AnliModel extends BaseModel implements ObjectUpdatable<AnliModel> {

	public AnliModel() {
	}

	private String absId;
	/**
	 * type is a plain string, and nothing in this class ties its value to which of the four nested
	 * models is filled.
	 */
	private String type;

	private EvreFenGameDetailModel app;
	private TopicCommentModel reply;
	private EvrefenForumDetailModel topic;
	private EvaluateItemModel appReview;

	public String getAbsId() {
		return absId;
	}

	public EvreFenGameDetailModel getApp() {
		return app;
	}

	public EvaluateItemModel getAppReview() {
		return appReview;
	}

	public TopicCommentModel getReply() {
		return reply;
	}

	public EvrefenForumDetailModel getTopic() {
		return topic;
	}

	public String getType() {
		return type;
	}

	public void setAbsId(String absId) {
		this.absId = absId;
	}

	public void setApp(EvreFenGameDetailModel app) {
		this.app = app;
	}

	public void setAppReview(EvaluateItemModel appReview) {
		this.appReview = appReview;
	}

	public void setReply(TopicCommentModel reply) {
		this.reply = reply;
	}

	public void setTopic(EvrefenForumDetailModel topic) {
		this.topic = topic;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public void objectUpdate(AnliModel model) {
		// All six fields are assigned even when the source's values are null, so the item ends up
		// mirroring the source rather than merging with it.
		if (model != null) {
			setAbsId(model.getAbsId());
			setApp(model.getApp());
			setAppReview(model.getAppReview());
			setReply(model.getReply());
			setTopic(model.getTopic());
			setType(model.getType());
		}

	}

}
