/*
 * Holds one comment's details: its id, title, update time and device string, a score, agree, cai
 * and reply counts, a CommentAnchorModel anchor and a CommentAppModel app. objectUpdate is
 * declared before the accessors and copies all ten fields from a non-null source.
 */
package com.sina.sina973.returnmodel;

public class CommentDetailModel extends BaseModel implements
		com.sina.engine.base.db4o.ObjectUpdatable<CommentDetailModel> {
	private String absId;

	private String abstitle;

	private String updateTime;

	private String device;

	/**
	 * score and the three counts are ints that default to 0, and their setters do no range
	 * checking.
	 */
	private int score;

	private int agreeCount;

	private int caiCount;

	private int replyCount;

	private CommentAnchorModel anchor;

	private CommentAppModel app;

	/**
	 * anchor and app are assigned by reference, so after an update both models point at the same
	 * sub-objects. A null source leaves every field unchanged.
	 */
	@Override
	public void objectUpdate(CommentDetailModel t) {
		if (t != null) {
			setAbsId(t.getAbsId());
			setAbstitle(t.getAbstitle());
			setUpdateTime(t.getUpdateTime());
			setDevice(t.getDevice());
			setScore(t.getScore());
			setAgreeCount(t.getAgreeCount());
			setCaiCount(t.getCaiCount());
			setReplyCount(t.getReplyCount());
			setAnchor(t.getAnchor());
			setApp(t.getApp());
		}
	}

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

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getDevice() {
		return device;
	}

	public void setDevice(String device) {
		this.device = device;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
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

	public int getReplyCount() {
		return replyCount;
	}

	public void setReplyCount(int replyCount) {
		this.replyCount = replyCount;
	}

	public CommentAnchorModel getAnchor() {
		return anchor;
	}

	public void setAnchor(CommentAnchorModel anchor) {
		this.anchor = anchor;
	}

	public CommentAppModel getApp() {
		return app;
	}

	public void setApp(CommentAppModel app) {
		this.app = app;
	}
}
