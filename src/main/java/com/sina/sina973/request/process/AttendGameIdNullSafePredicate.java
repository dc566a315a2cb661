/*
 * Selects attended-game records whose absId equals id. A null candidate returns false instead of
 * being dereferenced, but id must be non-null because equals is called on it.
 */
package com.sina.sina973.request.process;

import com.db4o.query.Predicate;
import com.sina.sina973.returnmodel.MyAttendGameListModel;

final class AttendGameIdNullSafePredicate extends Predicate<MyAttendGameListModel> {
	private static final long serialVersionUID = 1L;
	final String id;

	AttendGameIdNullSafePredicate(String id) {
		this.id = id;
	}

	@Override
	public boolean match(MyAttendGameListModel me) {
		return me != null && id.equals(me.getAbsId());
	}

}
