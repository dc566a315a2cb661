/*
 * db4o query predicate on stored web recommendations: it keeps every non-null entry whose uuid
 * equals, ignoring case, the uuid of the model given at construction.
 */
package com.sina.sina973.push;

import com.db4o.query.Predicate;

class WebSameUuidPredicate extends Predicate<WebRecommendationModel>
{
	final c outer;

	final WebRecommendationModel model;

	WebSameUuidPredicate(c outer, WebRecommendationModel model)
	{
		super();
		this.outer = outer;
		this.model = model;
	}

	@Override
	public boolean match(WebRecommendationModel candidate)
	{
		return candidate != null
				&& candidate.getUuid().equalsIgnoreCase(model.getUuid());
	}
}
