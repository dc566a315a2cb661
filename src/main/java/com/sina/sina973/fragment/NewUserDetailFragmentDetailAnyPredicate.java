/*
 * Accepts any stored NewUserDetailModel without inspecting it, null included, so a db4o query
 * using it returns every such object stored.
 */
package com.sina.sina973.fragment;

import com.db4o.query.Predicate;
import com.sina.sina973.returnmodel.NewUserDetailModel;

class NewUserDetailFragmentDetailAnyPredicate extends Predicate<NewUserDetailModel> {

	private static final long serialVersionUID = 1L;
	final NewUserDetailFragment fragment;

	NewUserDetailFragmentDetailAnyPredicate(NewUserDetailFragment newUserDetailFragment) {
		this.fragment = newUserDetailFragment;
	}
 
	@Override
	public boolean match(NewUserDetailModel paramNewUserDetailModel) {
		return true;
	}
}
