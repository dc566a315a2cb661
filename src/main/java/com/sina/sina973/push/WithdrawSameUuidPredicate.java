/*
 * db4o query predicate on stored withdraw recommendations: it keeps every non-null entry whose
 * uuid equals, ignoring case, the uuid of the model given at construction.
 */
package com.sina.sina973.push;

import com.db4o.query.Predicate;

class WithdrawSameUuidPredicate extends Predicate<WithdrawRecommendationModel>
{
	final c outer;

	final WithdrawRecommendationModel model;

	WithdrawSameUuidPredicate(c outer, WithdrawRecommendationModel model)
	{
		super();
		this.outer = outer;
		this.model = model;
	}

	@Override
	public boolean match(WithdrawRecommendationModel candidate)
	{
		return candidate != null
				&& candidate.getUuid().equalsIgnoreCase(model.getUuid());
	}
}
