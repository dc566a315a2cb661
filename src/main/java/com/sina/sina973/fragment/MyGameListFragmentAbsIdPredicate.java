/*
 * Selects stored MyGameListModel entries whose absId equals the string captured at construction.
 */
package com.sina.sina973.fragment;

import com.db4o.query.Predicate;
import com.sina.sina973.returnmodel.MyGameListModel;

class MyGameListFragmentAbsIdPredicate extends Predicate<MyGameListModel> {

	private static final long serialVersionUID = 1L;
	final MyGameListFragment fragment;
	final String val$absId;

	MyGameListFragmentAbsIdPredicate(MyGameListFragment myGameListFragment, String paramString) {
		fragment = myGameListFragment;
		val$absId = paramString;
	}

	@Override
	public boolean match(MyGameListModel paramAnonymousHotNewsModel) {
		// Each stored entry must be non-null with a non-null absId, since both are dereferenced
		// before comparing.
		return paramAnonymousHotNewsModel.getAbsId().equals(this.val$absId);
	}
}
