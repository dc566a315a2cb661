/*
 * Matches every stored MyAttendGameListModel, so a db4o query with this predicate returns the
 * whole attended-game set.
 */
package com.sina.sina973.request.process;

import com.db4o.query.Predicate;
import com.sina.sina973.returnmodel.MyAttendGameListModel;

final class AttendGameAllPredicate extends Predicate<MyAttendGameListModel> {
	private static final long serialVersionUID = 1L;

	@Override
	public boolean match(MyAttendGameListModel me) {
		return true;
	}

}
