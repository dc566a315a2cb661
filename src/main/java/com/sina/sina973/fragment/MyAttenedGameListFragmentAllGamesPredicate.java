/*
 * Accepts every stored MyAttendGameModel regardless of its contents, null included, so a db4o
 * query using it returns all such objects.
 */
package com.sina.sina973.fragment;

import com.db4o.query.Predicate;
import com.sina.sina973.returnmodel.MyAttendGameModel;

class MyAttenedGameListFragmentAllGamesPredicate extends Predicate<MyAttendGameModel> {
	private static final long serialVersionUID = 1L;
	final MyAttenedGameListFragment fragment;

	MyAttenedGameListFragmentAllGamesPredicate(
			MyAttenedGameListFragment MyAttenedGameListFragment) {
		this.fragment = MyAttenedGameListFragment;
	}

	@Override
	public boolean match(MyAttendGameModel paramMyAttendCommentModel) {
		return true;
	}
}
