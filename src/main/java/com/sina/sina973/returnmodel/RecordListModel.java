/*
 * Describes one review video entry: its id, title, image, label, link, play count, a
 * portrait-screen value and a download state. Accessors are plain, and objectUpdate copies the
 * descriptive fields from another instance so a listed entry can be refreshed in place.
 */
package com.sina.sina973.returnmodel;

import com.sina.engine.base.db4o.ObjectUpdatable;

public class RecordListModel extends BaseModel implements ObjectUpdatable<RecordListModel>{

	private static final long serialVersionUID = 1L;
	private String absId;//评测id
	private String abstitle;//评测标题
	private String absImage;//评测图片
	private String label;//评测标签
	private String url;//评测链接
	/**
	 * Stored as an int with no range check, so any value the data carries, including negatives, is
	 * kept as is.
	 */
	private int playCount;//评测播放次数
	private int portraitScreen;
	/**
	 * Starts at 0 explicitly, the same value Java would give by default; within this class only
	 * setState changes it.
	 */
	private int state = 0;   // 下载状态
    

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
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public int getPlayCount() {
		return playCount;
	}
	public void setPlayCount(int playCount) {
		this.playCount = playCount;
	}
	public int getPortraitScreen() {
		return portraitScreen;
	}
	public void setPortraitScreen(int portraitScreen) {
		this.portraitScreen = portraitScreen;
	}

	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	@Override
	public void objectUpdate(RecordListModel data) {
		// Skips a null source; the string fields are replaced by reference and the counts by
		// value.
		if(null != data)
		{	
			this.setAbsId(data.getAbsId());
			this.setAbsImage(data.getAbsImage());
			this.setAbstitle(data.getAbstitle());
			this.setLabel(data.getLabel());
			this.setPlayCount(data.getPlayCount());
			this.setPortraitScreen(data.getPortraitScreen());
			this.setUrl(data.getUrl());
		}
	}
	
	
	
}
