/*
 * Selects stored NewsDetailModel entries whose absId equals the current absId field of the
 * NewsDetailFragment given at construction.
 */
package com.sina.sina973.fragment;

import android.text.TextUtils;

import com.db4o.query.Predicate;
import com.sina.sina973.returnmodel.NewsDetailModel;

class NewsDetailFragmentSecondAbsIdPredicate extends Predicate<NewsDetailModel> {

	private static final long serialVersionUID = 1L;
	final NewsDetailFragment fragment;

	NewsDetailFragmentSecondAbsIdPredicate(NewsDetailFragment newsDetailFragment) {
		this.fragment = newsDetailFragment;
		
	}

	public boolean match(NewsDetailModel paramNewsDetailModel) {
		// Null entries are rejected. A null or empty fragment absId rejects every entry, and a
		// null entry absId compares unequal.
		return (paramNewsDetailModel != null)
				&& (!TextUtils.isEmpty(this.fragment.absId))
				&& (this.fragment.absId.equals(paramNewsDetailModel.getAbsId()));
	}
}
