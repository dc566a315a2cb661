/*
 * Holds one album inside a user activity item: an id, a list of image strings, a summary and a
 * title.
 */
package com.sina.sina973.returnmodel;

import com.sina.engine.base.db4o.ObjectUpdatable;

import java.util.List;

public class UserDetailCollectionModel extends BaseModel implements
		ObjectUpdatable<UserDetailCollectionModel> {

	/**
	 * 用户：专辑Id
	 */
	private String absId;
	/**
	 * 图片
	 */
	private List<String> imageList;

	/**
	 * 描述
	 */
	private String summary;

	/**
	 * 标题
	 */
	private String abstitle;

	public String getAbsId() {
		return absId;
	}

	public void setAbsId(String absId) {
		this.absId = absId;
	}

	public List<String> getImageList() {
		return imageList;
	}

	public void setImageList(List<String> imageList) {
		// The reference is kept as given, so the list is shared with the caller and stays null
		// until set.
		this.imageList = imageList;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getAbstitle() {
		return abstitle;
	}

	public void setAbstitle(String abstitle) {
		this.abstitle = abstitle;
	}

	@Override
	public void objectUpdate(UserDetailCollectionModel data) {
		// Copies all four fields when data is not null; the image list becomes the same object as
		// data's.
		if (data != null) {
			this.setAbstitle(data.getAbstitle());
			this.setAbsId(data.getAbsId());
			this.setImageList(data.getImageList());
			this.setSummary(data.getSummary());
		}
	}

}
