/*
 * Adds no fields to the shared play-game entry and only supplies objectUpdate, which copies all
 * seven inherited fields from a non-null source.
 */
package com.sina.sina973.returnmodel;

public class PlayGameRecommendListModel extends PlayGameListBaseModel implements com.sina.engine.base.db4o.ObjectUpdatable<PlayGameRecommendListModel>{

	private static final long serialVersionUID = 1L;

	@Override
	public void objectUpdate(PlayGameRecommendListModel model) {
		// Mirrors the inherited part of the filter entry's update. A field added to the parent
		// needs a setter call both here and there before it is copied.
		if(model != null){
			setAbsId(model.getAbsId());
			setAbstitle(model.getAbstitle());
			setAbsImage(model.getAbsImage());
			setPortraitScreen(model.getPortraitScreen());
			setUrl(model.getUrl());
			setDeskUrl(model.getDeskUrl());
			setShareUrl(model.getShareUrl());
		}
	}
	
}
