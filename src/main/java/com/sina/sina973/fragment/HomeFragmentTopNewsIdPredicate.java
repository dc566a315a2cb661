/*
 * Selects stored HomeTopNewsModel entries whose absId equals the id captured at construction.
 */
package com.sina.sina973.fragment;

import com.db4o.query.Predicate;
import com.sina.sina973.returnmodel.HomeTopNewsModel;

class HomeFragmentTopNewsIdPredicate extends Predicate<HomeTopNewsModel> {

	private static final long serialVersionUID = 1L;
	final HomeFragment fragment;
	final String val$id;

	HomeFragmentTopNewsIdPredicate(HomeFragment homeFragment, String paramString) {
		fragment = homeFragment;
		val$id = paramString;
	}

	@Override
	public boolean match(HomeTopNewsModel paramAnonymousHomeTopNewsModel) {
		// A null entry is accepted because the first test short-circuits to true. A non-null entry
		// must carry a non-null absId, which is dereferenced.
		return (paramAnonymousHomeTopNewsModel == null)
				|| (paramAnonymousHomeTopNewsModel.getAbsId().equals(this.val$id));
	}
}
