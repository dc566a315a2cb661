/*
 * Holds the fields shared by the play-game list entries: an id, a title, an image, a
 * portrait-screen integer, a url, a desk url and a share url. It has no objectUpdate of its own,
 * so each subclass copies these seven fields itself through the public setters.
 */
package com.sina.sina973.returnmodel;

public class PlayGameListBaseModel extends BaseModel {

	private static final long serialVersionUID = 1L;
	private String absId;
	private String abstitle;
	private String absImage;
	/**
	 * Stored as an integer rather than a boolean. This class only stores it and does not check its
	 * range.
	 */
	private int portraitScreen;
	private String url;
	private String deskUrl;
	private String shareUrl;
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
	public String getDeskUrl() {
		return deskUrl;
	}
	public void setDeskUrl(String deskUrl) {
		this.deskUrl = deskUrl;
	}
	public String getShareUrl() {
		return shareUrl;
	}
	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}
	
}
