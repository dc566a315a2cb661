/*
 * Describes one game in a game list: an id, a title, an image, a gift count, newest raiders text,
 * attention and raiders counters, a raiders update value and a selected-for-delete flag.
 * objectUpdate copies all nine fields from another instance, so an update replaces this entry
 * completely.
 */
package com.sina.sina973.returnmodel;

public class MyGameListModel extends BaseModel implements com.sina.engine.base.db4o.ObjectUpdatable<MyGameListModel>{
	private static final long serialVersionUID = 1L;
	private String absId;
	private String abstitle;
	private String absImage;
	private int giftCount;
	private String newRaiders;
	private int attention;
	private int raidersCount;
	/**
	 * Kept as an int, not a date object. The class only stores and copies it.
	 */
	private int raidersUpdateDate;
	/**
	 * The only boolean here. objectUpdate copies it too, so a selection made on this instance is
	 * replaced by the source's value.
	 */
	private boolean isSelectDel;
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
	public int getGiftCount() {
		return giftCount;
	}
	public void setGiftCount(int giftCount) {
		this.giftCount = giftCount;
	}
	public String getNewRaiders() {
		return newRaiders;
	}
	public void setNewRaiders(String newRaiders) {
		this.newRaiders = newRaiders;
	}
	
	public int getAttention() {
		return attention;
	}
	public void setAttention(int attention) {
		this.attention = attention;
	}
	public int getRaidersCount() {
		return raidersCount;
	}
	public void setRaidersCount(int raidersCount) {
		this.raidersCount = raidersCount;
	}
	
	public int getRaidersUpdateDate() {
		return raidersUpdateDate;
	}
	public void setRaidersUpdateDate(int raidersUpdateDate) {
		this.raidersUpdateDate = raidersUpdateDate;
	}
	
	
	
	public boolean isSelectDel() {
		return isSelectDel;
	}
	public void setSelectDel(boolean isSelectDel) {
		this.isSelectDel = isSelectDel;
	}
	@Override
	public void objectUpdate(MyGameListModel model) {
		// Skips a null source. Otherwise the nine setters run in field order and overwrite every
		// value, including isSelectDel.
		if(model != null){
			setAbsId(model.getAbsId());
			setAbstitle(model.getAbstitle());
			setAbsImage(model.getAbsImage());
			setGiftCount(model.getGiftCount());
			setNewRaiders(model.getNewRaiders());
			setAttention(model.getAttention());
			setRaidersCount(model.getRaidersCount());
			setRaidersUpdateDate(model.getRaidersUpdateDate());
			setSelectDel(model.isSelectDel());
		}
	}
	
	
}
