/*
 * Selects attended-game records whose absId equals id. Equals runs on id, so a candidate with a
 * null absId fails to match rather than throwing.
 */
package com.sina.sina973.request.process;

import com.db4o.query.Predicate;
import com.sina.sina973.returnmodel.MyAttendGameListModel;

final class AttendGameIdPredicate extends Predicate<MyAttendGameListModel> {
	final String id;

	AttendGameIdPredicate(String id) {
		this.id = id;
	}

	@Override
	public boolean match(MyAttendGameListModel me) {
		return id.equals(me.getAbsId());
	}
}
