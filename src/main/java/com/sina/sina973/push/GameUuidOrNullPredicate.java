/*
 * db4o query predicate on game recommendations that matches a null entry, or one whose uuid equals
 * outer.b ignoring case when outer.b is set.
 */
package com.sina.sina973.push;

import com.db4o.query.Predicate;

class GameUuidOrNullPredicate extends Predicate<GameRecommendationModel>
{
	final d outer;

	GameUuidOrNullPredicate(d outer)
	{
		super();
		this.outer = outer;
	}

	@Override
	public boolean match(GameRecommendationModel model)
	{
		return model == null
				|| (outer.b != null && outer.b.equalsIgnoreCase(model.getUuid()));
	}
}
