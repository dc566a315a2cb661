/*
 * Skips null candidates and then calls equals on the candidate's absId. Here the candidate's absId
 * must be non-null, while a null id just matches nothing.
 */
package com.sina.sina973.request.process;

import com.db4o.query.Predicate;
import com.sina.sina973.returnmodel.MyAttendGameListModel;

final class AttendGameNullSafeIdPredicate extends Predicate<MyAttendGameListModel>{
	
	final String id;
	
	AttendGameNullSafeIdPredicate(String id) {
		this.id = id;
	}

	@Override
	public boolean match(MyAttendGameListModel candidate) {
		return candidate != null && candidate.getAbsId().equals(id);
	}
	
}
