/*
 * Selects stored NewsDetaiComeListModel entries whose absId equals the string captured at
 * construction, for queries made from NewsEvaluateSubFragment.
 */
package com.sina.sina973.fragment;

import com.db4o.query.Predicate;
import com.sina.sina973.returnmodel.NewsDetaiComeListModel;

class NewsEvaluateSubFragmentAbsIdPredicate extends Predicate<NewsDetaiComeListModel> {

	private static final long serialVersionUID = 1L;
	final NewsEvaluateSubFragment fragment;
	final String val$absId;

	NewsEvaluateSubFragmentAbsIdPredicate(NewsEvaluateSubFragment newsEvaluateSubFragment, String paramString) {
		this.fragment = newsEvaluateSubFragment;
		val$absId = paramString;
	}

	@Override
	public boolean match(NewsDetaiComeListModel paramAnonymousNewsDetaiComeListModel) {
		// Every stored entry must be non-null with a non-null absId, since both are dereferenced
		// before comparing.
		return paramAnonymousNewsDetaiComeListModel.getAbsId().equals(this.val$absId);
	}
}
