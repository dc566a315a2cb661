/*
 * Carries the parts of one share as a Serializable holder: text fields, a thumbnail byte array,
 * link and schema strings, and two video paths. Most fields are public and also have plain getters
 * and setters, so callers may use either. videoLocalPath is the only private field and is reached
 * only through its accessors. Setters store the given reference as is, so thumbData shares its
 * array with the caller.
 */
package com.sina.sina973.sharesdk;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape. Adding or changing a
 * field then makes earlier serialized copies unreadable.
 */
public class SinaWeiboShareMediaModel implements Serializable {
	public String title ;
	public String content;
	public byte[] thumbData;
	public String shareType;
	//回调地址
	public String actionUrl;
	public String description;
	public String identify;
	public String img;
	/**
	 * 视频最终播放的地址
	 * **/
	public String videoNetPath;
	
	public String schema;
	
	/** 视频文件的本地路径（used for weibo）**/
	private String videoLocalPath;

	public String getActionUrl() {
		return actionUrl;
	}

	public String getContent() {
		return content;
	}

	public String getDescription() {
		return description;
	}

	public String getIdentify() {
		return identify;
	}

	public String getImg() {
		return img;
	}

	public String getSchema() {
		return schema;
	}

	public String getShareType() {
		return shareType;
	}

	public byte[] getThumbData() {
		return thumbData;
	}

	public String getTitle() {
		return title;
	}

	public String getVideoLocalPath() {
		return videoLocalPath;
	}
	
	public String getVideoNetPath() {
		return videoNetPath;
	}

	public void setActionUrl(String actionUrl) {
		this.actionUrl = actionUrl;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setIdentify(String identify) {
		this.identify = identify;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public void setSchema(String schema) {
		this.schema = schema;
	}

	public void setShareType(String shareType) {
		this.shareType = shareType;
	}

	public void setThumbData(byte[] thumbData) {
		this.thumbData = thumbData;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setVideoLocalPath(String videoLocalPath) {
		this.videoLocalPath = videoLocalPath;
	}

	public void setVideoNetPath(String videoNetPath) {
		this.videoNetPath = videoNetPath;
	}
}
