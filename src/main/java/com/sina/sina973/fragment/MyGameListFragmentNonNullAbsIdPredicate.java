/*
 * Selects stored MyGameListModel entries whose absId equals the captured string; null entries are
 * rejected.
 */
package com.sina.sina973.fragment;

import com.db4o.query.Predicate;
import com.sina.sina973.returnmodel.MyGameListModel;

class MyGameListFragmentNonNullAbsIdPredicate extends Predicate<MyGameListModel> {

	private static final long serialVersionUID = 1L;
	final MyGameListFragment fragment;
	final String val$absid;

	MyGameListFragmentNonNullAbsIdPredicate(MyGameListFragment myGameListFragment, String paramString) {
		this.fragment = myGameListFragment;
		this.val$absid = paramString;
	}

	public boolean match(MyGameListModel paramAnonymousHotNewsModel) {
		// equals is called on the captured string, so it must be non-null, and a null entry absId
		// compares unequal. Captured "g1" matches entry absId "g1" but not "G1".
		if ((paramAnonymousHotNewsModel != null)
				&& (this.val$absid.equals(paramAnonymousHotNewsModel.getAbsId())))
			return true;
		return false;
	}
}
