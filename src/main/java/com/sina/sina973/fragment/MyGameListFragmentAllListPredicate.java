/*
 * Accepts every stored MyGameListModel, null included, so a db4o query using it returns every
 * stored list entry.
 */
package com.sina.sina973.fragment;

import com.db4o.query.Predicate;
import com.sina.sina973.returnmodel.MyGameListModel;

class MyGameListFragmentAllListPredicate extends Predicate<MyGameListModel> {

	private static final long serialVersionUID = 1L;
	final MyGameListFragment fragment;

	MyGameListFragmentAllListPredicate(MyGameListFragment myGameListFragment) {
		this.fragment = myGameListFragment;
	}

	public boolean match(MyGameListModel paramHotNewsModel) {
		return true;
	}
}
