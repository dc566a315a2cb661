/*
 * Selects stored MyAttendGameListModel entries whose absId equals, case-sensitively, the absId of
 * the model captured at construction.
 */
package com.sina.sina973.fragment;

import com.db4o.query.Predicate;
import com.sina.sina973.returnmodel.MyAttendGameListModel;

class MyAttenedGameListFragmentAbsIdPredicate extends Predicate<MyAttendGameListModel> {

	final MyAttenedGameListFragment fragment;

	final MyAttendGameListModel val$model;

	MyAttenedGameListFragmentAbsIdPredicate(
			MyAttenedGameListFragment myAttenedGameListFragment, MyAttendGameListModel paramMyAttendCommentModel) {
		this.fragment = myAttenedGameListFragment;
		val$model = paramMyAttendCommentModel;
	}

	@Override
	public boolean match(MyAttendGameListModel paramMyAttendCommentModel) {
		// Null entries are rejected. The captured model's absId must be non-null since equals is
		// called on it; a null entry absId just compares unequal.
		return (paramMyAttendCommentModel != null)
				&& (this.val$model.getAbsId().equals(paramMyAttendCommentModel.getAbsId()));
	}
}
