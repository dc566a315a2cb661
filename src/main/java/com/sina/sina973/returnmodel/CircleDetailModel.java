/*
 * Holds one circle detail: its ids, title, image and float image dimensions, an update time, three
 * counts, a NoteAnchorModel anchor, a danmu display flag and a list of CircleNoteCommentModel
 * entries. Scalar and reference fields are assigned directly, but this object owns the comment
 * list and only its contents are replaced. objectUpdate copies every field from a non-null source
 * through the setters, so the comment list is refilled rather than shared.
 */
package com.sina.sina973.returnmodel;

import java.util.ArrayList;
import java.util.List;

public class CircleDetailModel extends BaseModel implements
		com.sina.engine.base.db4o.ObjectUpdatable<CircleDetailModel> {

	private static final long serialVersionUID = 1L;

	private String absId;

	private String gameId;

	private String abstitle;

	private String absImage;

	private String updateTime;

	private int commentCount;

	private int agreeCount;

	private int caiCount;

	private NoteAnchorModel anchor;
	private float imageWidth;
	private float imageHeight;
	/**
	 * Starts as true, so a newly built model reports danmu as shown until setShowDanmu(false) is
	 * called.
	 */
	private boolean showDanmu = true;

	public String getGameId() {
		return gameId;
	}

	public void setGameId(String gameId) {
		this.gameId = gameId;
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

	public String getAbsImage() {
		return absImage;
	}

	public void setAbsImage(String absImage) {
		this.absImage = absImage;
	}

	public float getImageWidth() {
		return imageWidth;
	}

	public void setImageWidth(float imageWidth) {
		this.imageWidth = imageWidth;
	}

	public float getImageHeight() {
		return imageHeight;
	}

	public void setImageHeight(float imageHeight) {
		this.imageHeight = imageHeight;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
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

	public NoteAnchorModel getAnchor() {
		return anchor;
	}

	public void setAnchor(NoteAnchorModel anchor) {
		this.anchor = anchor;
	}

	public boolean isShowDanmu() {
		return showDanmu;
	}

	public void setShowDanmu(boolean showDanmu) {
		this.showDanmu = showDanmu;
	}

	/**
	 * Created once with the object and never reassigned by any method here, so getNoteCommentList
	 * returns the same list instance every time.
	 */
	private List<CircleNoteCommentModel> noteCommentList = new ArrayList<CircleNoteCommentModel>();

	public List<CircleNoteCommentModel> getNoteCommentList() {
		return noteCommentList;
	}

	/**
	 * Copies the given elements into the owned list instead of keeping the argument, so later
	 * changes to the caller's list do not show up here. A null argument makes addAll throw
	 * NullPointerException, and by then the list has already been cleared.
	 */
	public void setNoteCommentList(List<CircleNoteCommentModel> noteCommentList) {
		this.noteCommentList.clear();
		this.noteCommentList.addAll(noteCommentList);
	}

	@Override
	public void objectUpdate(CircleDetailModel t) {
		if (t != null) {
			setGameId(t.getGameId());
			setAbsId(t.getAbsId());
			setAbstitle(t.getAbstitle());
			setAbsImage(t.getAbsImage());
			setImageWidth(t.getImageWidth());
			setImageHeight(t.getImageHeight());
			setUpdateTime(t.getUpdateTime());
			setCommentCount(t.getCommentCount());
			setAgreeCount(t.getAgreeCount());
			setCaiCount(t.getCaiCount());
			setAnchor(t.getAnchor());
			setShowDanmu(t.isShowDanmu());
			setNoteCommentList(t.getNoteCommentList());
		}
	}
}
