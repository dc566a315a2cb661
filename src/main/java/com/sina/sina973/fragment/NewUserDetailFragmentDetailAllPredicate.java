/*
 * Accepts every stored NewUserDetailModel, null included, so a db4o query using it returns all
 * such objects without any filtering by field.
 */
package com.sina.sina973.fragment;

import com.db4o.query.Predicate;
import com.sina.sina973.returnmodel.NewUserDetailModel;

class NewUserDetailFragmentDetailAllPredicate extends Predicate<NewUserDetailModel> {

	private static final long serialVersionUID = 1L;
	final NewUserDetailFragment fragment;

	NewUserDetailFragmentDetailAllPredicate(NewUserDetailFragment newUserDetailFragment) {
		this.fragment = newUserDetailFragment;
		 
	}
 
	@Override
	public boolean match(NewUserDetailModel paramNewUserDetailModel) {
		return true;
	}
}
