/*
 * Extends the shared play-game entry with a label, a play count and a fake flag. objectUpdate
 * copies the seven inherited fields and these three from another instance.
 */
package com.sina.sina973.returnmodel;

public class PlayGameFilterListModel extends PlayGameListBaseModel implements com.sina.engine.base.db4o.ObjectUpdatable<PlayGameFilterListModel>{
	private static final long serialVersionUID = 1L;
	private String label;
	private int playCount;
	/**
	 * Its setter is named setIsFake, not setFake. objectUpdate copies it like the other fields.
	 */
	private boolean isFake= false;
	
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
	public boolean isFake() {
		return isFake;
	}
	public void setIsFake(boolean isFake) {
		this.isFake = isFake;
	}
	@Override
	public void objectUpdate(PlayGameFilterListModel model) {
		// Does nothing for a null source. The inherited fields are set through the parent's public
		// setters because the parent's fields are private.
		if(model != null){
			setAbsId(model.getAbsId());
			setAbstitle(model.getAbstitle());
			setAbsImage(model.getAbsImage());
			setPortraitScreen(model.getPortraitScreen());
			setUrl(model.getUrl());
			setLabel(model.getLabel());
			setPlayCount(model.getPlayCount());
			setDeskUrl(model.getDeskUrl());
			setShareUrl(model.getShareUrl());
			setIsFake(model.isFake());
		}
	}
}
