/*
 * Selects stored NewsDetailModel entries whose absId equals the absId field of the
 * NewsDetailFragment passed in.
 */
package com.sina.sina973.fragment;

import android.text.TextUtils;

import com.db4o.query.Predicate;
import com.sina.sina973.returnmodel.NewsDetailModel;

class NewsDetailFragmentAbsIdPredicate extends Predicate<NewsDetailModel> {

	private static final long serialVersionUID = 1L;
	final NewsDetailFragment fragment;

	NewsDetailFragmentAbsIdPredicate(NewsDetailFragment newsDetailFragment) {
		this.fragment = newsDetailFragment;
		
	}

	public boolean match(NewsDetailModel paramNewsDetailModel) {
		// The fragment's absId is read on each call, so its value at query time counts. If it is
		// null or empty, TextUtils.isEmpty makes every entry fail.
		return (paramNewsDetailModel != null)
				&& (!TextUtils.isEmpty(this.fragment.absId))
				&& (this.fragment.absId.equals(paramNewsDetailModel.getAbsId()));
	}
}
