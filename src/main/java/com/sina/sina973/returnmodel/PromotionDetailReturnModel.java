/*
 * Holds a promotion detail result: the promoted item's id, image and title, a count, the current
 * time, the promotion start and end times, and a list of PromotionDetailListModel rows. All of the
 * times are plain strings. Callers fill and read the object only through its getter and setter
 * pairs.
 */
package com.sina.sina973.returnmodel;

import java.util.List;

import com.sina.engine.base.db4o.ObjectUpdatable;

public class PromotionDetailReturnModel extends BaseModel implements ObjectUpdatable<PromotionDetailReturnModel>{

	public String getAbsId() {
		return absId;
	}
	public String getAbsImage() {
		return absImage;
	}
	public String getAbstitle() {
		return abstitle;
	}
	public int getCount() {
		return count;
	}
	public String getCurrenttime() {
		return currenttime;
	}
	/**
	 * Returns the stored list itself, not a copy, so a caller's changes to it are visible in this
	 * model; the value is null until setList is called.
	 */
	public List<PromotionDetailListModel> getList() {
		return list;
	}
	public String getPromotEndtime() {
		return promotEndtime;
	}
	public String getPromotStarttime() {
		return promotStarttime;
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
	public void setCount(int count) {
		this.count = count;
	}
	public void setCurrenttime(String currenttime) {
		this.currenttime = currenttime;
	}
	public void setList(List<PromotionDetailListModel> list) {
		this.list = list;
	}

	public void setPromotEndtime(String promotEndtime) {
		this.promotEndtime = promotEndtime;
	}
	public void setPromotStarttime(String promotStarttime) {
		this.promotStarttime = promotStarttime;
	}

	private String  absId;
	private String absImage;
	private String abstitle;
	/**
	 * count is stored on its own, and nothing in this class keeps it equal to the size of list.
	 */
	private int count;
	/**
	 * The time values are raw strings, and this class never parses or compares them, so any
	 * ordering check between them has to happen elsewhere.
	 */
	private String currenttime;
	private List<PromotionDetailListModel> list;
	private String promotEndtime;
	private String promotStarttime;
	@Override
	public void objectUpdate(PromotionDetailReturnModel newModel) {
	}
}
