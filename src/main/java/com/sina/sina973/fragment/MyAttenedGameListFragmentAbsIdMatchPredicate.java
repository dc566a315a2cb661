package com.sina.sina973.fragment;

import com.db4o.query.Predicate;
import com.sina.sina973.returnmodel.MyAttendGameListModel;

/**
 * Matches entries whose absId equals the captured item's absId, ignoring case.
 */
class MyAttenedGameListFragmentAbsIdMatchPredicate extends Predicate<MyAttendGameListModel> {

	final MyAttenedGameListFragment fragment;

	final MyAttendGameListModel val$item;

	MyAttenedGameListFragmentAbsIdMatchPredicate(MyAttenedGameListFragment MyAttenedGameListFragment, MyAttendGameListModel paramMyAttendCommentModel) {
		this.fragment = MyAttenedGameListFragment;
		val$item = paramMyAttendCommentModel;
	}

	/**
	 * A null entry, or an entry with a null absId, never matches. Otherwise a null captured absId
	 * never matches.
	 */
	@Override
	public boolean match(MyAttendGameListModel paramMyAttendCommentModel) {
		if (paramMyAttendCommentModel == null)
			return false;
		if (paramMyAttendCommentModel.getAbsId() == null)
			return false;
		return paramMyAttendCommentModel.getAbsId().equalsIgnoreCase(this.val$item.getAbsId());
	}
}
