/*
 * Selects stored PersonRankReturnModel entries whose absId equals that of the model captured at
 * construction.
 */
package com.sina.sina973.fragment;

import com.db4o.query.Predicate;
import com.sina.sina973.returnmodel.PersonRankReturnModel;

class PersonRankListFragmentAbsIdPredicate extends Predicate<PersonRankReturnModel> {

	final PersonRankListFragment fragment;

	final PersonRankReturnModel val$model;

	PersonRankListFragmentAbsIdPredicate(PersonRankListFragment photoStyle5Fragment, PersonRankReturnModel paramPersonRankReturnModel) {
		this.fragment = photoStyle5Fragment;
		val$model = paramPersonRankReturnModel;
	}

	public boolean match(PersonRankReturnModel paramPersonRankReturnModel) {
		// A null entry is accepted through the short-circuit. A non-null entry must carry a
		// non-null absId, which is dereferenced, while the captured absId may be null.
		return (paramPersonRankReturnModel == null)
				|| (paramPersonRankReturnModel.getAbsId().equals(this.val$model.getAbsId()));
	}
}
