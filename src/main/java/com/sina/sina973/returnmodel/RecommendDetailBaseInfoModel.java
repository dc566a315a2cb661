/*
 * Carries the base information of a recommendation detail: title and image, summaries, video and
 * share links, labels, score and review text, slogan, the viewer's like and dislike state with
 * their counts, and nested user and game models. Accessors are plain, and objectUpdate overwrites
 * this instance with a second one's values, sharing its lists, arrays and nested models by
 * reference.
 */
package com.sina.sina973.returnmodel;

import com.sina.engine.base.db4o.ObjectUpdatable;

import java.util.List;

public class RecommendDetailBaseInfoModel extends BaseModel implements ObjectUpdatable<RecommendDetailBaseInfoModel> {
	private static final long serialVersionUID = 1L;
	private String abstitle;// 作者
	private String absImage;// 作者头像
	private List<RecommendDetailBaseInfoSummaryModel> summary;
	private String video_url;
	private String shareUrl;
	/**
	 * The array is stored as given, so changes made through getLabelList reach this object and any
	 * other model it was copied to.
	 */
	private String[] labelList;// 标签数组
	private String  scoreText;// 评分
	private String reviews;// 评论个数
	private String slogan;// 口号
	/**
	 * Both flags default to false and both counts default to 0, so an object that was never filled
	 * reports neither a like nor a dislike.
	 */
	private boolean isAgree;// 表示是否点赞过
	private boolean isCai;// 表示是否点踩过
	private RecommendDetailBaseInfoUserModel user;
	private int agreeCount;// 点赞数
	private int caiCount;// 点踩数
	/**
	 * Starts null, as do user and summary; nothing in this class creates them.
	 */
	private RecommendDetailBaseInfoGameModel game;

	public RecommendDetailBaseInfoUserModel getUser() {
		return user;
	}

	public void setUser(RecommendDetailBaseInfoUserModel user) {
		this.user = user;
	}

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

	public List<RecommendDetailBaseInfoSummaryModel> getSummary() {
		return summary;
	}

	public void setSummary(List<RecommendDetailBaseInfoSummaryModel> summary) {
		this.summary = summary;
	}

	public String getVideo_url() {
		return video_url;
	}

	public void setVideo_url(String video_url) {
		this.video_url = video_url;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public String[] getLabelList() {
		return labelList;
	}

	public void setLabelList(String[] labelList) {
		this.labelList = labelList;
	}


	public String getScoreText() {
		return scoreText;
	}

	public void setScoreText(String scoreText) {
		this.scoreText = scoreText;
	}

	public String getReviews() {
		return reviews;
	}

	public void setReviews(String reviews) {
		this.reviews = reviews;
	}

	public String getSlogan() {
		return slogan;
	}

	public void setSlogan(String slogan) {
		this.slogan = slogan;
	}

	public boolean isAgree() {
		return isAgree;
	}

	public void setIsAgree(boolean isAgree) {
		this.isAgree = isAgree;
	}

	public boolean isCai() {
		return isCai;
	}

	public void setIsCai(boolean isCai) {
		this.isCai = isCai;
	}

	public int getAgreeCount() {
		return agreeCount;
	}

	public void setAgreeCount(int agreeCount) {
		this.agreeCount = agreeCount;
	}

	public int getCaiCount() {
		return caiCount;
	}

	public void setCaiCount(int caiCount) {
		this.caiCount = caiCount;
	}

	public RecommendDetailBaseInfoGameModel getGame() {
		return game;
	}

	public void setGame(RecommendDetailBaseInfoGameModel game) {
		this.game = game;
	}

	@Override
	public void objectUpdate(RecommendDetailBaseInfoModel data) {
		// Does nothing for a null source; otherwise every instance field, including the like and
		// dislike flags and counts, takes the source's value, and summary, labelList, user and
		// game are shared rather than duplicated.
		if(null != data)
		{
			this.setAbstitle(data.getAbstitle());
			this.setAbsImage(data.getAbsImage());
			this.setSummary(data.getSummary());
			this.setVideo_url(data.getVideo_url());
			this.setShareUrl(data.getShareUrl());
			this.setLabelList(data.getLabelList());
			this.setScoreText(data.getScoreText());
			this.setReviews(data.getReviews());
			this.setUser(data.getUser());
			this.setSlogan(data.getSlogan());
			this.setIsAgree(data.isAgree());
			this.setIsCai(data.isCai());
			this.setAgreeCount(data.getAgreeCount());
			this.setCaiCount(data.getCaiCount());
			this.setGame(data.getGame());
		}
	}

}
