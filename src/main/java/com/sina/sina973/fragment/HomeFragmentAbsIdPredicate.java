/*
 * Selects stored NewsDetaiComeListModel entries whose absId equals the string captured at
 * construction, for queries made from HomeFragment.
 */
package com.sina.sina973.fragment;

import com.db4o.query.Predicate;
import com.sina.sina973.returnmodel.NewsDetaiComeListModel;

class HomeFragmentAbsIdPredicate extends Predicate<NewsDetaiComeListModel> {

	private static final long serialVersionUID = 1L;
	final HomeFragment fragment;
	final String val$absId;

	HomeFragmentAbsIdPredicate(HomeFragment homeFragment, String paramString) {
		fragment = homeFragment;
		val$absId = paramString;
	}

	@Override
	public boolean match(NewsDetaiComeListModel paramAnonymousNewsDetaiComeListModel) {
		// Every stored entry must be non-null with a non-null absId, since both are dereferenced
		// before the comparison.
		return paramAnonymousNewsDetaiComeListModel.getAbsId().equals(this.val$absId);
	}
}
