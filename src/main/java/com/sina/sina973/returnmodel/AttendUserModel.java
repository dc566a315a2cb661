/*
 * Wraps a list of AttendUserListModel entries. objectUpdate replaces this list reference with the
 * source's list, and a null source leaves it unchanged.
 */
package com.sina.sina973.returnmodel;

import java.util.List;

public class AttendUserModel extends BaseModel implements
		com.sina.engine.base.db4o.ObjectUpdatable<AttendUserModel> {

	private static final long serialVersionUID = 1L;

	private List<AttendUserListModel> list;

	public List<AttendUserListModel> getList() {
		return list;
	}

	public void setList(List<AttendUserListModel> list) {
		this.list = list;
	}

	@Override
	public void objectUpdate(AttendUserModel t) {
		if (t != null) {
			setList(t.getList());
		}
	}

}
