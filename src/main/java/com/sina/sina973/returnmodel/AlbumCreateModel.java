/*
 * Holds a single absId string, which objectUpdate copies over from another instance of the same
 * class.
 */
package com.sina.sina973.returnmodel;

public class AlbumCreateModel extends BaseModel implements
		com.sina.engine.base.db4o.ObjectUpdatable<AlbumCreateModel> {

	private static final long serialVersionUID = 1L;

	private String absId;

	public String getAbsId() {
		return absId;
	}

	public void setAbsId(String absId) {
		this.absId = absId;
	}

	/**
	 * A null argument leaves absId as it was.
	 */
	@Override
	public void objectUpdate(AlbumCreateModel t) {
		if (t != null) {
			setAbsId(t.getAbsId());
		}
	}

}
