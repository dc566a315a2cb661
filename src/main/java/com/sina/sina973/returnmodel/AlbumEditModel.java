/*
 * Holds an album id and a list of image strings. objectUpdate copies the id and refills the image
 * list from another instance.
 */
package com.sina.sina973.returnmodel;

import java.util.ArrayList;
import java.util.List;

import com.sina.engine.base.db4o.ObjectUpdatable;

public class AlbumEditModel extends BaseModel implements ObjectUpdatable<AlbumEditModel> {

	/** 攻略id */
	private String absId;
	/** 攻略海报id */
	private List<String> image;

	public AlbumEditModel() {
		// The list is created once here and setImage only clears and refills it, so getImage never
		// returns null.
		image = new ArrayList<String>();
	}

	public String getAbsId() {
		return absId;
	}

	public List<String> getImage() {
		return image;
	}

	public void setAbsId(String absId) {
		this.absId = absId;
	}

	public void setImage(List<String> image) {
		this.image.clear();
		this.image.addAll(image);
	}

	private static final long serialVersionUID = 1L;

	@Override
	public void objectUpdate(AlbumEditModel model) {
		// Returning early on self stops setImage from clearing the list it is about to copy from.
		if (null == model || model == this) {
			return;
		}
		setAbsId(model.getAbsId());
		setImage(model.getImage());
	}

}
