/*
 * Selects stored NewsDetaiComeListModel entries whose absId equals the read id captured along with
 * the NewsDetailReadMatcher at construction.
 */
package com.sina.sina973.fragment;

import com.db4o.query.Predicate;
import com.sina.sina973.returnmodel.NewsDetaiComeListModel;

class NewsDetailReadMatcherPredicate extends Predicate<NewsDetaiComeListModel> {

	private static final long serialVersionUID = 1L;
	final NewsDetailReadMatcher matcher;
	final String val$readId;

	NewsDetailReadMatcherPredicate(
			NewsDetailReadMatcher newsDetailReadMatcher, String paramString) {
		this.matcher = newsDetailReadMatcher;
		this.val$readId = paramString;
	}

	public boolean match(NewsDetaiComeListModel paramNewsDetaiComeListModel) {
		// Null entries are rejected. A non-null entry must still carry a non-null absId, because
		// equals is called on it.
		return (paramNewsDetaiComeListModel != null)
				&& (paramNewsDetaiComeListModel.getAbsId().equals(this.val$readId));
	}
}
