/*
 * db4o query predicate for RemoveCreditRunnable. It matches CreditItems whose account equals the
 * runnable's account, ignoring case, and also matches null items or items with no account.
 */
package com.sina.sina973.usercredit;

import com.db4o.query.Predicate;

class RemoveCreditPredicate extends Predicate<CreditItem> {
	final RemoveCreditRunnable runnable;

	RemoveCreditPredicate(RemoveCreditRunnable runnable) {
		super();
		this.runnable = runnable;
	}

	@Override
	public boolean match(CreditItem candidate) {
		return candidate == null || candidate.getAccount() == null || runnable.account.equalsIgnoreCase(candidate.getAccount());
	}
}
