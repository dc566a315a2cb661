/*
 * Accepts every stored MyAttendGameListModel, null included, so a db4o query using it returns the
 * whole stored list.
 */
package com.sina.sina973.fragment;

import com.db4o.query.Predicate;
import com.sina.sina973.returnmodel.MyAttendGameListModel;

class MyAttenedGameListFragmentAllListPredicate extends Predicate<MyAttendGameListModel> {

	final MyAttenedGameListFragment fragment;

	MyAttenedGameListFragmentAllListPredicate(
			MyAttenedGameListFragment MyAttenedGameListFragment) {
		this.fragment = MyAttenedGameListFragment;
	}

	@Override
	public boolean match(MyAttendGameListModel paramMyAttendCommentModel) {
		return true;
	}
}
