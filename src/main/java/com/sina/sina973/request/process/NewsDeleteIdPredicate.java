/*
 * Selects stored NewsDetailModel entries whose absId equals deleteId. A null candidate, or a
 * deleteId that TextUtils.isEmpty rejects, matches nothing, so an unset id cannot select any
 * records.
 */
package com.sina.sina973.request.process;

import android.text.TextUtils;

import com.db4o.query.Predicate;
import com.sina.sina973.returnmodel.NewsDetailModel;

final class NewsDeleteIdPredicate extends Predicate<NewsDetailModel> {
	private static final long serialVersionUID = 1L;
	final String deleteId;

	NewsDeleteIdPredicate(String deleteId) {
		this.deleteId = deleteId;
	}

	@Override
	public boolean match(NewsDetailModel candidate) {
		return candidate != null && !TextUtils.isEmpty(this.deleteId) && deleteId.equals(candidate.getAbsId());
	}

}
