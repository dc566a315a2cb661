/*
 * Selects stored RecordListModel entries whose absId equals the id captured at construction.
 */
package com.sina.sina973.fragment;

import com.db4o.query.Predicate;
import com.sina.sina973.returnmodel.RecordListModel;

class MyRecordListFragmentIdPredicate extends Predicate<RecordListModel> {
	final MyRecordListFragment fragment;

	final String val$id;

	MyRecordListFragmentIdPredicate(MyRecordListFragment MyRecordFragment, String paramString) {
		this.fragment = MyRecordFragment;
		val$id = paramString;
	}

	public boolean match(RecordListModel paramRecordListModel) {
		// A null entry is accepted through the short-circuit. A non-null entry must carry a
		// non-null absId.
		return (paramRecordListModel == null)
				|| (paramRecordListModel.getAbsId().equals(this.val$id));
	}
}
