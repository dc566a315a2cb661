/*
 * db4o query predicate on stored news recommendations: it keeps every non-null entry whose uuid
 * equals, ignoring case, the uuid of the model given at construction.
 */
package com.sina.sina973.push;

import com.db4o.query.Predicate;

class NewsSameUuidPredicate extends Predicate<NewsRecommendationModel>
{
	final c outer;

	final NewsRecommendationModel model;

	NewsSameUuidPredicate(c outer, NewsRecommendationModel model)
	{
		super();
		this.outer = outer;
		this.model = model;
	}

	@Override
	public boolean match(NewsRecommendationModel candidate)
	{
		return candidate != null
				&& candidate.getUuid().equalsIgnoreCase(model.getUuid());
	}
}
