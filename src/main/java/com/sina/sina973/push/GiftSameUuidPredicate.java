/*
 * db4o query predicate on stored gift recommendations: it keeps every non-null entry whose uuid
 * equals, ignoring case, the uuid of the model given at construction.
 */
package com.sina.sina973.push;

import com.db4o.query.Predicate;

class GiftSameUuidPredicate extends Predicate<GiftRecommendationModel>
{
	final c outer;

	final GiftRecommendationModel model;

	GiftSameUuidPredicate(c outer, GiftRecommendationModel model)
	{
		super();
		this.outer = outer;
		this.model = model;
	}

	@Override
	public boolean match(GiftRecommendationModel candidate)
	{
		return candidate != null
				&& candidate.getUuid().equalsIgnoreCase(model.getUuid());
	}
}
