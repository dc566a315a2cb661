/*
 * Selects stored HomeTopNewsModel entries matching both an absId and a channel id captured at
 * construction; the first string argument is the absId and the second the channel.
 */
package com.sina.sina973.fragment;

import com.db4o.query.Predicate;
import com.sina.sina973.returnmodel.HomeTopNewsModel;

class NewsEvaluateSubFragmentAbsIdChannelPredicate extends
		Predicate<HomeTopNewsModel> {

	private static final long serialVersionUID = 1L;
	final NewsEvaluateSubFragment fragment;

	final String val$absid;
	final String val$channelid;

	NewsEvaluateSubFragmentAbsIdChannelPredicate(
			NewsEvaluateSubFragment newsEvaluateSubFragment,
			String paramString1, String paramString2) {
		this.fragment = newsEvaluateSubFragment;
		val$absid = paramString1;
		val$channelid = paramString2;
	}

	@Override
	public boolean match(HomeTopNewsModel paramHomeTopNewsModel) {
		// Both tests must pass. An entry with absId "n1" and channelId "c2" matches only a
		// predicate built with ("n1", "c2"). Non-null entries must have a non-null absId and
		// channelId.
		return (paramHomeTopNewsModel != null)
				&& (paramHomeTopNewsModel.getAbsId().equals(this.val$absid))
				&& (paramHomeTopNewsModel.getChannelId().equals(
						this.val$channelid));
	}
}
