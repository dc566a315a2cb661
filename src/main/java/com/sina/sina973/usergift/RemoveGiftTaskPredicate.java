package com.sina.sina973.usergift;

import com.db4o.query.Predicate;

class RemoveGiftTaskPredicate extends Predicate<GiftStatisticsItem> {
	final RemoveGiftTask removeTask;
	RemoveGiftTaskPredicate(RemoveGiftTask task) {
		this.removeTask = task;
	}

	@Override
	public boolean match(GiftStatisticsItem gift) {
		// Matches the account's items ignoring case; null items and items without an
		// account are not matched.
		return gift != null && gift.getAccount() != null && gift.getAccount().equalsIgnoreCase(removeTask.account);
	}
}
