/*
 * Accepts any stored UserDetailListModel without looking at its fields, null included, so a db4o
 * query using it returns all of them.
 */
package com.sina.sina973.fragment;

import com.db4o.query.Predicate;
import com.sina.sina973.returnmodel.UserDetailListModel;

class NewUserDetailFragmentListPredicate extends Predicate<UserDetailListModel> {

	private static final long serialVersionUID = 1L;
	final NewUserDetailFragment fragment;

	NewUserDetailFragmentListPredicate(NewUserDetailFragment newUserDetailFragment) {
		this.fragment = newUserDetailFragment;
		 
	}
	 
	@Override
    public boolean match(UserDetailListModel hotNewsModel) {
        return true;
    }
}
