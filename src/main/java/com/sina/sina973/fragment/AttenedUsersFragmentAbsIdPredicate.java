/*
 * Selects stored AttendUserListModel entries for a db4o query. Each entry's absId is compared,
 * ignoring case, with the absId of the model captured at construction, so "AB12" and "ab12" match.
 */
package com.sina.sina973.fragment;

import com.db4o.query.Predicate;
import com.sina.sina973.returnmodel.AttendUserListModel;

class AttenedUsersFragmentAbsIdPredicate extends Predicate<AttendUserListModel> {

	final OtherAttenedUsersListFragment fragment;

	final AttendUserListModel val$item;

	AttenedUsersFragmentAbsIdPredicate(OtherAttenedUsersListFragment myAttenedGameListFragment, AttendUserListModel paramMyAttendCommentModel) {
		this.fragment = myAttenedGameListFragment;
		val$item = paramMyAttendCommentModel;
	}

	@Override
	public boolean match(AttendUserListModel paramMyAttendCommentModel) {
		// Null entries and entries without an absId are accepted, not rejected. The captured
		// model's absId may be null; a non-null entry absId then compares unequal.
		if (paramMyAttendCommentModel == null)
			return true;
		if (paramMyAttendCommentModel.getAbsId() == null)
			return true;
		return paramMyAttendCommentModel.getAbsId().equalsIgnoreCase(this.val$item.getAbsId());
	}
}
