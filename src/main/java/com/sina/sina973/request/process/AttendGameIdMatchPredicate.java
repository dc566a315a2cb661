/*
 * Selects attended-game records whose absId equals id. Because equals is called on id, id must be
 * non-null, and a candidate with a null absId simply does not match.
 */
package com.sina.sina973.request.process;

import com.db4o.query.Predicate;
import com.sina.sina973.returnmodel.MyAttendGameListModel;

final class AttendGameIdMatchPredicate extends Predicate<MyAttendGameListModel> {

	final String id;
	
	AttendGameIdMatchPredicate(String id) {
		this.id = id;
	}
	
	@Override
	public boolean match(MyAttendGameListModel model) {
		return id.equals(model.getAbsId());
	}

}
