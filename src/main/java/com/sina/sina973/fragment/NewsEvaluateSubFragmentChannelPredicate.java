/*
 * Selects stored HomeTopNewsModel entries whose channelId equals the channelId field of the
 * NewsEvaluateSubFragment passed in.
 */
package com.sina.sina973.fragment;

import com.db4o.query.Predicate;
import com.sina.sina973.returnmodel.HomeTopNewsModel;

class NewsEvaluateSubFragmentChannelPredicate extends
		Predicate<HomeTopNewsModel> {

	private static final long serialVersionUID = 1L;
	final NewsEvaluateSubFragment fragment;

	NewsEvaluateSubFragmentChannelPredicate(
			NewsEvaluateSubFragment newsEvaluateSubFragment) {
		this.fragment = newsEvaluateSubFragment;
	}

	@Override
	public boolean match(HomeTopNewsModel paramHomeTopNewsModel) {
		// The fragment's channelId is read on each call and must be non-null then. A null entry is
		// rejected, and a null entry channelId fails to match.
		return (paramHomeTopNewsModel != null)
				&& (this.fragment.channelId.equals(paramHomeTopNewsModel
						.getChannelId()));
	}
}
