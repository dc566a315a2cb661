/*
 * Holds a short game summary of id, image, title and share link. objectUpdate overwrites this
 * instance with the values from a newer one.
 */
package com.sina.sina973.returnmodel;

import com.sina.engine.base.db4o.ObjectUpdatable;

public class SimpleGame extends BaseModel implements ObjectUpdatable<SimpleGame> {

	private String absId;
	private String absImage;
	private String abstitle;
	private String shareUrl;

	public String getAbsId() {
		return absId;
	}

	public String getAbsImage() {
		return absImage;
	}

	public String getAbstitle() {
		return abstitle;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setAbsId(String absId) {
		this.absId = absId;
	}

	public void setAbsImage(String absImage) {
		this.absImage = absImage;
	}

	public void setAbstitle(String abstitle) {
		this.abstitle = abstitle;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	@Override
	public void objectUpdate(SimpleGame newObject) {
		// A null source is ignored. Otherwise all four strings are copied as they are, and a null
		// in the source clears the field here.
		if (newObject == null)
			return;
		this.setAbsId(newObject.getAbsId());
		this.setAbsImage(newObject.getAbsImage());
		this.setAbstitle(newObject.getAbstitle());
		this.setShareUrl(newObject.getShareUrl());
	}

}
