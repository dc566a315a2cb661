/*
 * Wraps a web push recommendation so that an existing instance can be refreshed from a newer one.
 * The constructor forwards every value to WebRecommendation, and objectUpdate overwrites this
 * object's fields in place.
 */
package com.sina.sina973.push;

import com.sina.engine.base.db4o.ObjectUpdatable;
import com.sina.sinagame.push.entity.Data;
import com.sina.sinagame.push.recommendations.WebRecommendation;

public class WebRecommendationModel extends WebRecommendation implements
		ObjectUpdatable<WebRecommendationModel> {

	private static final long serialVersionUID = 1L;

	public WebRecommendationModel(String rType, String uuid, String title,
			String display, String mpsContent, String type, String messageId,
			String url, String content, String time, String column, String ch,
			String sound, Data data) {
		super(rType, uuid, title, display, mpsContent, type, messageId, url,
				content, time, column, ch, sound, data);
	}

	/**
	 * A null argument leaves this object unchanged; otherwise fourteen fields are copied by
	 * reference, so both objects end up sharing the same Data instance.
	 */
	@Override
	public void objectUpdate(WebRecommendationModel news) {
		if (null != news) {
			this.rType = news.rType;
			this.uuid = news.uuid;
			this.title = news.title;
			this.display = news.display;
			this.mpsContent = news.mpsContent;
			this.type = news.type;
			this.messageId = news.messageId;
			this.url = news.url;
			this.content = news.content;
			this.time = news.time;
			this.column = news.column;
			this.channelId = news.channelId;
			this.sound = news.sound;
			this.data = news.data;
		}

	}

}
