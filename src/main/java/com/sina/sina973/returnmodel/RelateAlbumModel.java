/*
 * Describes an album related to some content: its id, image, name and a nested author model;
 * objectUpdate copies all four from a non-null source.
 */
package com.sina.sina973.returnmodel;

import com.sina.engine.base.db4o.ObjectUpdatable;

public class RelateAlbumModel extends BaseModel implements ObjectUpdatable<RelateAlbumModel> {
	
	private static final long serialVersionUID = 1L;
	
	//专辑的id
	private String absId;
	//专辑图片
	private String absImage;
	//专辑名称
	private String abstitle;
	//作者
	private AlbumAnchorModel anchor;

	public String getAbsId() {
		return absId;
	}

	public void setAbsId(String absId) {
		this.absId = absId;
	}

	public String getAbsImage() {
		return absImage;
	}

	public void setAbsImage(String absImage) {
		this.absImage = absImage;
	}

	public String getAbstitle() {
		return abstitle;
	}

	public void setAbstitle(String abstitle) {
		this.abstitle = abstitle;
	}

	public AlbumAnchorModel getAnchor() {
		return anchor;
	}

	public void setAnchor(AlbumAnchorModel anchor) {
		this.anchor = anchor;
	}

	@Override
	public void objectUpdate(RelateAlbumModel model) {
		// The author model is shared with the source, so a later change to it through either album
		// also shows in the other.
		if(null != model){
			this.setAbsId(model.getAbsId());
			this.setAbsImage(model.getAbsImage());
			this.setAbstitle(model.getAbstitle());
			this.setAnchor(model.getAnchor());
		}
	}

}
