/*
 * Accepts every stored MyGameModel, null included, so a db4o query using it returns all such
 * objects from the database.
 */
package com.sina.sina973.fragment;

import com.db4o.query.Predicate;
import com.sina.sina973.returnmodel.MyGameModel;

class MyGameListFragmentAllGamesPredicate extends Predicate<MyGameModel> {

	private static final long serialVersionUID = 1L;
	final MyGameListFragment fragment;

	MyGameListFragmentAllGamesPredicate(MyGameListFragment myGameListFragment) {
		this.fragment = myGameListFragment;
	}

	public boolean match(MyGameModel paramHotNewsModel) {
		return true;
	}
}
