/*
 * Accepts every stored HomeDataModel, null included, so a db4o query using it returns all
 * HomeDataModel objects the database holds.
 */
package com.sina.sina973.fragment;

import com.db4o.query.Predicate;
import com.sina.sina973.returnmodel.HomeDataModel;

class HomeFragmentAllDataPredicate extends Predicate<HomeDataModel> {

	private static final long serialVersionUID = 1L;
	final HomeFragment fragment;

	HomeFragmentAllDataPredicate(HomeFragment homeFragment) {
		fragment = homeFragment;
	}

	@Override
	public boolean match(HomeDataModel paramAnonymousHomeDataModel) {
		return true;
	}
}
