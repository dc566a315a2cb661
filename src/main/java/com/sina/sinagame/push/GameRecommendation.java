/*
 * Game-kind recommendation. The no-argument constructor fixes rType to TYPE_GAME, and the full
 * constructor runs it first and then hands every field to the inherited flushData.
 */
package com.sina.sinagame.push;

import android.content.Intent;

import com.sina.sinagame.push.entity.Data;

public class GameRecommendation extends Recommendation {

	private static final long serialVersionUID = 1L;

	public GameRecommendation() {
		this.rType = Type.TYPE_GAME;
	}

	public GameRecommendation(String uuid, String title, String display,
			String content, String type, String id, String url,
			String detail, String time, String c, String ch, String from,
			Data data) {
		this();

		flushData(uuid, title, display, content, type, id, url, detail, time, c,
				ch, from, data);
	}

	@Override
	public Intent getIntent() {
		// No intent is built here; this always returns null.
		return null;
	}
}
