/*
 * Selects stored MyGameListModel entries whose absId equals the id captured at construction.
 */
package com.sina.sina973.fragment;

import com.db4o.query.Predicate;
import com.sina.sina973.returnmodel.MyGameListModel;

class MyGameListFragmentIdPredicate extends Predicate<MyGameListModel> {

	private static final long serialVersionUID = 1L;
	final MyGameListFragment fragment;
	final String val$id;

	MyGameListFragmentIdPredicate(MyGameListFragment myGameListFragment, String paramString) {
		fragment = myGameListFragment;
		val$id = paramString;
	}

	@Override
	public boolean match(MyGameListModel paramAnonymousHotNewsModel) {
		// A null entry is accepted because the first test short-circuits to true. A non-null entry
		// must have a non-null absId, as it is dereferenced.
		return (paramAnonymousHotNewsModel == null)
				|| (paramAnonymousHotNewsModel.getAbsId().equals(this.val$id));
	}
}
