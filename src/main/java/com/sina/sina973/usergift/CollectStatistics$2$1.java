/*
 * Matches stored CollectStatisticsItem records whose account equals, ignoring case, the account of
 * the item held by the write runnable; null records never match.
 */
package com.sina.sina973.usergift;

import com.db4o.query.Predicate;

class CollectStatistics$2$1 extends Predicate<CollectStatisticsItem> {
	final CollectWriteRunnable outer;

	CollectStatistics$2$1(CollectWriteRunnable runnable) {
		this.outer = runnable;
	}

	@Override
	public boolean match(CollectStatisticsItem t) {
		if (t == null) {
			return false;
		}
		if (t.getAccount().equalsIgnoreCase(this.outer.item.getAccount())) {
			return true;
		}
		return false;
	}
}
