/*
 * Accepts every stored PersonRankReturnModel, null included, so a db4o query using it returns the
 * full stored rank list.
 */
package com.sina.sina973.fragment;

import com.db4o.query.Predicate;
import com.sina.sina973.returnmodel.PersonRankReturnModel;

class PersonRankListFragmentAllPredicate extends Predicate<PersonRankReturnModel> {
	private static final long serialVersionUID = 1L;
	final PersonRankListFragment fragment;

	PersonRankListFragmentAllPredicate(PersonRankListFragment gameFragment) {
		this.fragment = gameFragment;
	}

	public boolean match(PersonRankReturnModel paramPersonRankReturnModel) {
		return true;
	}
}
