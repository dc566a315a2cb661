/*
 * Tracks reminder state for one item: an id, an update time string, a read flag, a show-reminder
 * flag and an int count of new rewards. Both flags start false and the count starts at 0.
 * objectUpdate copies all five values from another instance.
 */
package com.sina.sina973.returnmodel;

import com.sina.engine.base.db4o.ObjectUpdatable;

/**
 * 读取消息的model
 * @ClassName: ReminderModel
 * 
 */
public class ReminderModel extends BaseModel implements ObjectUpdatable<ReminderModel> {

	private static final long serialVersionUID = 1L;
	private String absId;
	private String updateTime;
	/** 设置已读展示 */
	private boolean hasRead = false;
	/** 否需要显示提示 */
	private boolean isShowReminder = false;

	/** 标志是否有新的悬赏通告 */
	private int rewardNewCount;

	public String getAbsId() {
		return absId;
	}

	public int getRewardNewCount() {
		return rewardNewCount;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public boolean isHasRead() {
		return hasRead;
	}

	/**
	 * The getter is isShowReminder and the setter is setIsShowReminder; both work on the
	 * isShowReminder field, and objectUpdate uses this pair to move the flag.
	 */
	public boolean isShowReminder() {
		return isShowReminder;
	}

	public void setAbsId(String absId) {
		this.absId = absId;
	}

	public void setHasRead(boolean hasRead) {
		this.hasRead = hasRead;
	}

	public void setIsShowReminder(boolean isShowReminder) {
		this.isShowReminder = isShowReminder;
	}

	public void setRewardNewCount(int rewardNewCount) {
		this.rewardNewCount = rewardNewCount;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	/**
	 * Ignores a null md; otherwise overwrites all five fields, so hasRead and isShowReminder take
	 * md's values even when those are false.
	 */
	@Override
	public void objectUpdate(ReminderModel md) {
		if (null == md) {
			return;
		}
		this.setAbsId(md.getAbsId());
		this.setUpdateTime(md.getUpdateTime());
		this.setHasRead(md.isHasRead());
		this.setIsShowReminder(md.isShowReminder());
		this.setRewardNewCount(md.getRewardNewCount());
	}
}
