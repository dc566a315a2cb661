/*
 * Plain holder for one game entry: an id, a title, an image, two int codes and a buy address, all
 * set through setters and read through getters. Unlike most of the models beside it, it does not
 * implement ObjectUpdatable, so it has no objectUpdate merge method.
 */
package com.sina.sina973.returnmodel;

public class AlbumItemGameModel extends BaseModel {

	private static final long serialVersionUID = -1L;

	private String absId;
	private String abstitle;
	private String absImage;
	/**
	 * platform and promot are plain ints that default to 0 until they are set.
	 */
	private int platform;
	private int promot;
	private String buyAddress;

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

	public int getPlatform() {
		return platform;
	}

	public void setPlatform(int platform) {
		this.platform = platform;
	}

	public int getPromot() {
		return promot;
	}

	public void setPromot(int promot) {
		this.promot = promot;
	}

	public String getBuyAddress() {
		return buyAddress;
	}

	public void setBuyAddress(String buyAddress) {
		this.buyAddress = buyAddress;
	}

}
