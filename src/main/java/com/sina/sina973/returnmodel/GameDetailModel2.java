/*
 * Holds one game's detail: its id, title and image, platform and promot codes, a buy address, an
 * attention flag, a share URL, a list of type strings, price, size and summary, an isAlreadyAdd
 * int and an ArrayList of VideoModel entries. objectUpdate copies all fourteen fields from a
 * non-null source. Unlike FindGameDataModel, the list setters here replace the list reference
 * instead of refilling the owned list.
 */
package com.sina.sina973.returnmodel;

import java.util.ArrayList;
import java.util.List;

public class GameDetailModel2 extends BaseModel implements
		com.sina.engine.base.db4o.ObjectUpdatable<GameDetailModel2> {

	private static final long serialVersionUID = 1L;

	private String absId;

	private String abstitle;

	private String absImage;
	
	private int platform;
	
	private int promot;

	private String buyAddress;

	private boolean attentioned;
	
	private String shareUrl;
	
	/**
	 * Starts as an empty list, so getType returns a non-null list until setType assigns some other
	 * value, which may be null.
	 */
	private List<String> type = new ArrayList<String>();
	
	private String price;
	
	private String size;
	
	private String summary;
	
	/**
	 * isAlreadyAdd is an int, not a boolean. Its explicit 0 is the same as the Java default for
	 * int fields.
	 */
	private int isAlreadyAdd = 0;
	
	/**
	 * Declared as ArrayList rather than List, so setAttribute accepts only ArrayList instances. It
	 * starts empty.
	 */
	private ArrayList<VideoModel> attribute = new ArrayList<VideoModel>();
	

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

	public boolean isAttentioned() {
		return attentioned;
	}

	public void setAttentioned(boolean attentioned) {
		this.attentioned = attentioned;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public List<String> getType() {
		return type;
	}

	public void setType(List<String> type) {
		this.type = type;
	}
	
	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}
	
	public ArrayList<VideoModel> getAttribute() {
		return attribute;
	}

	public void setAttribute(ArrayList<VideoModel> attribute) {
		this.attribute = attribute;
	}
	
	public int getIsAlreadyAdd() {
		return isAlreadyAdd;
	}

	public void setIsAlreadyAdd(int isAlreadyAdd) {
		this.isAlreadyAdd = isAlreadyAdd;
	}

	/**
	 * type and attribute are taken by reference, so afterwards this model and the source share the
	 * same list objects.
	 */
	@Override
	public void objectUpdate(GameDetailModel2 t) {
		if (t != null) {
			setAbsId(t.getAbsId());
			setAbstitle(t.getAbstitle());
			setAbsImage(t.getAbsImage());
			setPlatform(t.getPlatform());
			setPromot(t.getPromot());
			setBuyAddress(t.getBuyAddress());
			setAttentioned(t.isAttentioned());
			setShareUrl(t.getShareUrl());
			setType(t.getType());
			setPrice(t.getPrice());
			setSize(t.getSize());
			setSummary(t.getSummary());
			setAttribute(t.getAttribute());
			setIsAlreadyAdd(t.getIsAlreadyAdd());
		}
	}

}
