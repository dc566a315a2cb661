/*
 * db4o query predicate on withdraw recommendations that matches a null entry, or one whose uuid
 * equals outer.b ignoring case when outer.b is set.
 */
package com.sina.sina973.push;

import com.db4o.query.Predicate;

class WithdrawUuidOrNullPredicate extends Predicate<WithdrawRecommendationModel>
{
	final d outer;

	WithdrawUuidOrNullPredicate(d outer)
	{
		super();
		this.outer = outer;
	}

	@Override
	public boolean match(WithdrawRecommendationModel model)
	{
		return model == null
				|| (outer.b != null && outer.b.equalsIgnoreCase(model.getUuid()));
	}
}
