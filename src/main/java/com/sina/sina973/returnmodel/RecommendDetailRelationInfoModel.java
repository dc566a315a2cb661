/*
 * Describes one related news or video entry of a recommendation detail with a title, an image and
 * a nested news model; objectUpdate copies all three from a non-null source.
 */
package com.sina.sina973.returnmodel;

import com.sina.engine.base.db4o.ObjectUpdatable;

public class RecommendDetailRelationInfoModel extends BaseModel implements ObjectUpdatable<RecommendDetailRelationInfoModel> {
	private static final long serialVersionUID = 1L;
	private String abstitle;
	private String absImage;
	private RecommendDetailRelationInfoNewsModel news;

	public String getAbstitle() {
		return abstitle;
	}

	public void setAbstitle(String abstitle) {
		this.abstitle = abstitle;
	}

	public String getAbsImage() {
		return absImage;
	}

	public void setAbsImage(String absImage) {
		this.absImage = absImage;
	}

	public RecommendDetailRelationInfoNewsModel getNews() {
		return news;
	}

	public void setNews(RecommendDetailRelationInfoNewsModel news) {
		this.news = news;
	}

	@Override
	public void objectUpdate(RecommendDetailRelationInfoModel data) {
		// The nested news object is shared with the source, not duplicated, so editing it through
		// one model changes it in the other.
		if (null != data) {
			this.setAbstitle(data.getAbstitle());
			this.setAbsImage(data.getAbsImage());
			this.setNews(data.getNews());
		}
	}

}
