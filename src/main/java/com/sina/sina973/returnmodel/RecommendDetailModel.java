/*
 * Groups one list's detail page: its id, the base information, and two lists of related items and
 * short reviews. The constructor starts both lists empty, so a fresh object can be iterated at
 * once, while baseInfo starts null.
 */
package com.sina.sina973.returnmodel;

import com.sina.engine.base.db4o.ObjectUpdatable;

import java.util.ArrayList;
import java.util.List;

public class RecommendDetailModel extends BaseModel implements ObjectUpdatable<RecommendDetailModel> {
	private static final long serialVersionUID = 1L;
	private String absId;// 榜单id
	private RecommendDetailBaseInfoModel baseInfo;// 榜单详情的基本信息
	private List<RecommendDetailRelationInfoModel> relationInfo;// 相关的资讯或视频信息
	private List<RecommendDetailWeiboReviewModel> weiboReview;// 微评信息

	public RecommendDetailModel()
	{
		super();
		relationInfo = new ArrayList<RecommendDetailRelationInfoModel>();
		weiboReview = new ArrayList<RecommendDetailWeiboReviewModel>();
	}

	public String getAbsId() {
		return absId;
	}

	public void setAbsId(String absId) {
		this.absId = absId;
	}

	public RecommendDetailBaseInfoModel getBaseInfo() {
		return baseInfo;
	}

	public void setBaseInfo(RecommendDetailBaseInfoModel baseInfo) {
		this.baseInfo = baseInfo;
	}

	public List<RecommendDetailRelationInfoModel> getRelationInfo() {
		return relationInfo;
	}

	/**
	 * Replaces the list reference itself rather than refilling it, so passing null makes
	 * getRelationInfo return null afterwards; the same holds for setWeiboReview.
	 */
	public void setRelationInfo(List<RecommendDetailRelationInfoModel> relationInfo) {
		this.relationInfo = relationInfo;
	}

	public List<RecommendDetailWeiboReviewModel> getWeiboReview() {
		return weiboReview;
	}

	public void setWeiboReview(List<RecommendDetailWeiboReviewModel> weiboReview) {
		this.weiboReview = weiboReview;
	}

	@Override
	public void objectUpdate(RecommendDetailModel data) {
		// A null source is ignored; otherwise this object ends up pointing at the source's base
		// info and lists, so later edits through either object show in both.
		if(null != data)
		{
			this.setAbsId(data.getAbsId());
			this.setBaseInfo(data.getBaseInfo());
			this.setRelationInfo(data.getRelationInfo());
			this.setWeiboReview(data.getWeiboReview());
		}
	}

}
