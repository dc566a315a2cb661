/*
 * Selects stored MyMessageDetailModel entries whose absId equals that of the model captured at
 * construction, for queries made from MyAttFragment.
 */
package com.sina.sina973.fragment;

import com.db4o.query.Predicate;
import com.sina.sina973.returnmodel.MyMessageDetailModel;

class MyAttFragmentAbsIdPredicate extends
		Predicate<MyMessageDetailModel> {

	final MyAttFragment fragment;

	final MyMessageDetailModel val$model;

	MyAttFragmentAbsIdPredicate(MyAttFragment paramMyAttFragment,
			MyMessageDetailModel paramMyMessageDetailModel) {
		this.fragment = paramMyAttFragment;
		val$model = paramMyMessageDetailModel;
	}

	@Override
	public boolean match(
			MyMessageDetailModel paramMyMessageDetailModel) {
		// A null entry falls through to false. The captured model's absId must be non-null because
		// equals is called on it; a null entry absId merely fails.
		if (paramMyMessageDetailModel != null)
			if (this.val$model.getAbsId().equals(paramMyMessageDetailModel.getAbsId()))
				return true;
		return false;
	}
}
