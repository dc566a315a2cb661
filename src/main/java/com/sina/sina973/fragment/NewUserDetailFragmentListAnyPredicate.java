/*
 * Accepts every stored UserDetailListModel, null included, so a db4o query using it returns every
 * such object without filtering by field.
 */
package com.sina.sina973.fragment;

import com.db4o.query.Predicate;
import com.sina.sina973.returnmodel.UserDetailListModel;

class NewUserDetailFragmentListAnyPredicate extends Predicate<UserDetailListModel> {

	private static final long serialVersionUID = 1L;
	final NewUserDetailFragment fragment;

	NewUserDetailFragmentListAnyPredicate(NewUserDetailFragment newUserDetailFragment) {
		this.fragment = newUserDetailFragment;
		 
	}
	 
	@Override
    public boolean match(UserDetailListModel hotNewsModel) {
        return true;
    }
}
