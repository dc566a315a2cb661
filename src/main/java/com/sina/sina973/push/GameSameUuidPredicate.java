/*
 * db4o query predicate on stored game recommendations: it keeps every non-null entry whose uuid
 * equals, ignoring case, the uuid of the model given at construction.
 */
package com.sina.sina973.push;

import com.db4o.query.Predicate;

class GameSameUuidPredicate extends Predicate<GameRecommendationModel>
{
	final c outer;

	final GameRecommendationModel model;

	GameSameUuidPredicate(c outer, GameRecommendationModel model)
	{
		super();
		this.outer = outer;
		this.model = model;
	}

	@Override
	public boolean match(GameRecommendationModel candidate)
	{
		return candidate != null
				&& candidate.getUuid().equalsIgnoreCase(model.getUuid());
	}
}
