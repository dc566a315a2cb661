/*
 * Holds one note comment: its id, title, update time and agree count, an axisDisplay int with
 * axisX and axisY positions stored as strings, and a NoteAnchorModel anchor. objectUpdate copies
 * all eight fields from a non-null source and keeps the anchor by reference.
 */
package com.sina.sina973.returnmodel;

public class CircleNoteCommentModel extends BaseModel implements
		com.sina.engine.base.db4o.ObjectUpdatable<CircleNoteCommentModel> {

	private static final long serialVersionUID = 1L;

	private String absId;

	private String abstitle;

	private String updateTime;

	private int agreeCount;

	/**
	 * axisDisplay defaults to 0. axisX and axisY are kept as strings and are not parsed in this
	 * class.
	 */
	private int axisDisplay;

	private String axisX;

	private String axisY;

	private NoteAnchorModel anchor;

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

	public int getAgreeCount() {
		return agreeCount;
	}

	public void setAgreeCount(int agreeCount) {
		this.agreeCount = agreeCount;
	}

	public int getAxisDisplay() {
		return axisDisplay;
	}

	public void setAxisDisplay(int axisDisplay) {
		this.axisDisplay = axisDisplay;
	}

	public String getAxisX() {
		return axisX;
	}

	public void setAxisX(String axisX) {
		this.axisX = axisX;
	}

	public String getAxisY() {
		return axisY;
	}

	public void setAxisY(String axisY) {
		this.axisY = axisY;
	}

	public NoteAnchorModel getAnchor() {
		return anchor;
	}

	public void setAnchor(NoteAnchorModel anchor) {
		this.anchor = anchor;
	}

	/**
	 * Fields are copied in declaration order. Because each setter only assigns, the order has no
	 * effect on the result.
	 */
	@Override
	public void objectUpdate(CircleNoteCommentModel t) {
		if (t != null) {
			setAbsId(t.getAbsId());
			setAbstitle(t.getAbstitle());
			setUpdateTime(t.getUpdateTime());
			setAgreeCount(t.getAgreeCount());
			setAxisDisplay(t.getAxisDisplay());
			setAxisX(t.getAxisX());
			setAxisY(t.getAxisY());
			setAnchor(t.getAnchor());
		}
	}

}
