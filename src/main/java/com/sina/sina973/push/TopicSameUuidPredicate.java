/*
 * db4o query predicate on stored topic recommendations: it keeps every non-null entry whose uuid
 * equals, ignoring case, the uuid of the model given at construction.
 */
package com.sina.sina973.push;

import com.db4o.query.Predicate;

class TopicSameUuidPredicate extends Predicate<TopicRecommendationModel>
{
	final c outer;

	final TopicRecommendationModel model;

	TopicSameUuidPredicate(c outer, TopicRecommendationModel model)
	{
		super();
		this.outer = outer;
		this.model = model;
	}

	@Override
	public boolean match(TopicRecommendationModel candidate)
	{
		return candidate != null
				&& candidate.getUuid().equalsIgnoreCase(model.getUuid());
	}
}
