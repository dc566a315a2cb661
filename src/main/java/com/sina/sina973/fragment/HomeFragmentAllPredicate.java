/*
 * Accepts each HomeDataModel whatever its contents, so a query using this predicate yields every
 * stored HomeDataModel, null entries included.
 */
package com.sina.sina973.fragment;

import com.db4o.query.Predicate;
import com.sina.sina973.returnmodel.HomeDataModel;

class HomeFragmentAllPredicate extends Predicate<HomeDataModel> {

	private static final long serialVersionUID = 1L;
	final HomeFragment fragment;

	HomeFragmentAllPredicate(HomeFragment homeFragment) {
		this.fragment = homeFragment;
	}

	@Override
	public boolean match(HomeDataModel paramAnonymousHomeDataModel) {
		return true;
	}
}
