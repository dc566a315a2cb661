/*
 * Rejects every HomeTopNewsModel without looking at it, so a db4o query using this predicate
 * always returns an empty result.
 */
package com.sina.sina973.fragment;

import com.db4o.query.Predicate;
import com.sina.sina973.returnmodel.HomeTopNewsModel;

class HomeFragmentNoTopNewsPredicate extends Predicate<HomeTopNewsModel> {

	private static final long serialVersionUID = 1L;
	final HomeFragment fragment;

	HomeFragmentNoTopNewsPredicate(HomeFragment homeFragment) {
		fragment = homeFragment;
	}

	@Override
	public boolean match(HomeTopNewsModel paramAnonymousHomeTopNewsModel) {
		return false;
	}
}
