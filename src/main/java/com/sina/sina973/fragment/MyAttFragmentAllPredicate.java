/*
 * Accepts every stored MyMessageDetailModel, null included, so a db4o query using it returns all
 * such objects in the database.
 */
package com.sina.sina973.fragment;

import com.db4o.query.Predicate;
import com.sina.sina973.returnmodel.MyMessageDetailModel;

class MyAttFragmentAllPredicate extends
		Predicate<MyMessageDetailModel> {

	final MyAttFragment fragment;

	MyAttFragmentAllPredicate(MyAttFragment paramMyAttFragment) {
		this.fragment = paramMyAttFragment;
	}

	@Override
	public boolean match(MyMessageDetailModel paramMyMessageDetailModel) {
		return true;
	}
}
