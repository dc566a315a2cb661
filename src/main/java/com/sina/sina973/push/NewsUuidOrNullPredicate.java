/*
 * db4o query predicate on news recommendations that matches a null entry, or one whose uuid equals
 * outer.b ignoring case when outer.b is set.
 */
package com.sina.sina973.push;

import com.db4o.query.Predicate;

class NewsUuidOrNullPredicate extends Predicate<NewsRecommendationModel>
{
	final d outer;

	NewsUuidOrNullPredicate(d outer)
	{
		super();
		this.outer = outer;
	}

	@Override
	public boolean match(NewsRecommendationModel model)
	{
		return model == null
				|| (outer.b != null && outer.b.equalsIgnoreCase(model.getUuid()));
	}
}
