/*
 * Accepts every stored RecordListModel, null included, so a db4o query using it returns all record
 * list entries the database holds.
 */
package com.sina.sina973.fragment;

import com.db4o.query.Predicate;
import com.sina.sina973.returnmodel.RecordListModel;

class MyRecordListFragmentAllPredicate extends Predicate<RecordListModel> {
	private static final long serialVersionUID = 1L;
	final MyRecordListFragment fragment;

	MyRecordListFragmentAllPredicate(MyRecordListFragment MyRecordFragment) {
		this.fragment = MyRecordFragment;
	}

	@Override
	public boolean match(RecordListModel recordListModel) {
		return true;
	}
}
