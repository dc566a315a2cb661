/*
 * Represents one short review in a recommendation detail: an id, the text title, an array of
 * thumbnail links and the reviewing user. objectUpdate copies all four from a non-null source.
 */
package com.sina.sina973.returnmodel;

import com.sina.engine.base.db4o.ObjectUpdatable;

public class RecommendDetailWeiboReviewModel extends BaseModel implements ObjectUpdatable<RecommendDetailWeiboReviewModel> {
	private static final long serialVersionUID = 1L;
	private String absId;// 微博id
	private String abstitle;
	/**
	 * May be null or empty; the array is stored without copying, so readers share it with the
	 * object it came from.
	 */
	private String[] thumbnail_urls;
	private RecommendDetailWeiboReviewUserModel user;

	public String getAbsId() {
		return absId;
	}

	public void setAbsId(String absId) {
		this.absId = absId;
	}

	public String getAbstitle() {
		return abstitle;
	}

	public void setAbstitle(String abstitle) {
		this.abstitle = abstitle;
	}

	public String[] getThumbnail_urls() {
		return thumbnail_urls;
	}

	public void setThumbnail_urls(String[] thumbnail_urls) {
		this.thumbnail_urls = thumbnail_urls;
	}

	public RecommendDetailWeiboReviewUserModel getUser() {
		return user;
	}

	public void setUser(RecommendDetailWeiboReviewUserModel user) {
		this.user = user;
	}

	@Override
	public void objectUpdate(RecommendDetailWeiboReviewModel data) {
		// Ignores a null source; the user model and thumbnail array are taken by reference.
		if (null != data) {
			this.setAbsId(data.getAbsId());
			this.setAbstitle(data.getAbstitle());
			this.setThumbnail_urls(data.getThumbnail_urls());
			this.setUser(data.getUser());
		}
	}
}
