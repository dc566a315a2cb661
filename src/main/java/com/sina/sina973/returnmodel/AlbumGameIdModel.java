/*
 * Wraps one absId value; AlbumReturnModel keeps a list of these, and objectUpdate copies absId
 * from a non-null source.
 */
package com.sina.sina973.returnmodel;

public class AlbumGameIdModel extends BaseModel implements com.sina.engine.base.db4o.ObjectUpdatable<AlbumGameIdModel> {
	private String absId;

	public String getAbsId() {
		return absId;
	}

	public void setAbsId(String absId) {
		this.absId = absId;
	}

	@Override
	public void objectUpdate(AlbumGameIdModel t) {
		if (t != null) {
			setAbsId(t.getAbsId());
		}
	}

}
