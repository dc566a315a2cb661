/*
 * Holds the name and avatar of a short review's author; objectUpdate overwrites both from a
 * non-null source and leaves them untouched when given null.
 */
package com.sina.sina973.returnmodel;

import com.sina.engine.base.db4o.ObjectUpdatable;

public class RecommendDetailWeiboReviewUserModel extends BaseModel
		implements ObjectUpdatable<RecommendDetailWeiboReviewUserModel> {
	private static final long serialVersionUID = 1L;
	private String abstitle;// 微评作者
	private String absImage;// 微评头像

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

	@Override
	public void objectUpdate(RecommendDetailWeiboReviewUserModel data) {
		if (null != data) {
			this.setAbstitle(data.getAbstitle());
			this.setAbsImage(data.getAbsImage());
		}
	}

}
