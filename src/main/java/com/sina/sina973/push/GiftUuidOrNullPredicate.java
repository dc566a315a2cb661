/*
 * db4o query predicate on gift recommendations that matches a null entry, or one whose uuid equals
 * outer.b ignoring case when outer.b is set.
 */
package com.sina.sina973.push;

import com.db4o.query.Predicate;

class GiftUuidOrNullPredicate extends Predicate<GiftRecommendationModel>
{
	final d outer;

	GiftUuidOrNullPredicate(d outer)
	{
		super();
		this.outer = outer;
	}

	@Override
	public boolean match(GiftRecommendationModel model)
	{
		return model == null
				|| (outer.b != null && outer.b.equalsIgnoreCase(model.getUuid()));
	}
}
