/*
 * Accepts every stored NewUserDetailModel whatever its contents, null included, so a db4o query
 * using it returns all such objects.
 */
package com.sina.sina973.fragment;

import com.db4o.query.Predicate;
import com.sina.sina973.returnmodel.NewUserDetailModel;

class NewUserDetailFragmentDetailPredicate extends Predicate<NewUserDetailModel> {

	private static final long serialVersionUID = 1L;
	final NewUserDetailFragment fragment;

	NewUserDetailFragmentDetailPredicate(NewUserDetailFragment newUserDetailFragment) {
		this.fragment = newUserDetailFragment;
		 
	}
	
	@Override
    public boolean match(NewUserDetailModel hotNewsModel) {
        return true;
    }
}
