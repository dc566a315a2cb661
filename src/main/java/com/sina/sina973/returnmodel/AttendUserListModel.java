/*
 * Holds one entry of a user list: id, title, image, medal state, level, collection count, update
 * time, attention flag, uid and read flag. objectUpdate refreshes a stored entry from a newer one
 * by copying those ten private fields. The public fields isShowReminder and isSelectDel are not
 * copied, so they keep this object's values across an update.
 */
package com.sina.sina973.returnmodel;

import com.sina.engine.base.db4o.ObjectUpdatable;

public class AttendUserListModel extends BaseModel implements ObjectUpdatable<AttendUserListModel> {

	private static final long serialVersionUID = 1L;

	private String absId;
	private String abstitle;
	private String absImage;
	/**
	 * medalState and uLevel are ints, so a value that was never set reads as 0.
	 */
	private int medalState;
	private int uLevel;
	private int collectionCount;
	private String updateTime;
	private boolean isAttention;
	private String uid;
	private boolean hasRead;

	/** 攻略列表是否显示提醒小定点 */
	public boolean isShowReminder = false;

	/** 是否选中删除 */
	public boolean isSelectDel;

	public AttendUserListModel() {
		// hasRead starts false; objectUpdate later overwrites it with the source's value.
		hasRead = false;
	}

	public String getAbsId() {
		return absId;
	}

	public String getAbsImage() {
		return absImage;
	}

	public String getAbstitle() {
		return abstitle;
	}

	public int getCollectionCount() {
		return collectionCount;
	}

	public int getMedalState() {
		return medalState;
	}

	public int getULevel() {
		return uLevel;
	}

	public String getUid() {
		return uid;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	/**
	 * The accessors for the isAttention field are named isAttention and setAttention, and
	 * objectUpdate uses this pair.
	 */
	public boolean isAttention() {
		return isAttention;
	}

	public boolean isHasRead() {
		return hasRead;
	}

	public void setAbsId(String absId) {
		this.absId = absId;
	}

	public void setAbsImage(String absImage) {
		this.absImage = absImage;
	}

	public void setAbstitle(String abstitle) {
		this.abstitle = abstitle;
	}

	public void setAttention(boolean isAttention) {
		this.isAttention = isAttention;
	}

	public void setCollectionCount(int collectionCount) {
		this.collectionCount = collectionCount;
	}

	public void setHasRead(boolean hasRead) {
		this.hasRead = hasRead;
	}

	public void setMedalState(int medalState) {
		this.medalState = medalState;
	}

	public void setULevel(int uLevel) {
		this.uLevel = uLevel;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	@Override
	public void objectUpdate(AttendUserListModel model) {
		// A null source is ignored. Otherwise each copied field takes the source's value, even
		// when that value is null or zero.
		if (null == model) {
			return;
		}
		setAbsId(model.getAbsId());
		setAbstitle(model.getAbstitle());
		setAbsImage(model.getAbsImage());
		setMedalState(model.getMedalState());
		setULevel(model.getULevel());
		setCollectionCount(model.getCollectionCount());
		setUpdateTime(model.getUpdateTime());
		setUid(model.getUid());
		setHasRead(model.isHasRead());
		setAttention(model.isAttention());

	}

}
