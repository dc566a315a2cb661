/*
 * db4o query predicate that finds stored CreditItems whose account equals the model's account,
 * ignoring case. The runnable field is stored, but match reads only model.
 */
package com.sina.sina973.usercredit;

import com.db4o.query.Predicate;

class WriteCreditPredicate extends Predicate<CreditItem> {
	final WriteCreditRunnable runnable;
	final CreditItem model;

	WriteCreditPredicate(WriteCreditRunnable runnable, CreditItem model) {
		super();
		this.runnable = runnable;
		this.model = model;
	}

	@Override
	public boolean match(CreditItem candidate) {
		return candidate != null && candidate.getAccount().equalsIgnoreCase(model.getAccount());
	}
}
