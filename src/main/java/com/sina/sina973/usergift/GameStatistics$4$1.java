/*
 * Selects stored GameStatisticsItem records for deletion: null records, records without an
 * account, and records whose account equals the remove runnable's account ignoring case.
 */
package com.sina.sina973.usergift;

import com.db4o.query.Predicate;

class GameStatistics$4$1 extends Predicate<GameStatisticsItem> {
	final GameRemoveRunnable outer;

	GameStatistics$4$1(GameRemoveRunnable runnable) {
		this.outer = runnable;
	}

	@Override
	public boolean match(GameStatisticsItem t) {
		if (t == null) {
			return true;
		}
		if (t.getAccount() == null) {
			return true;
		}
		if (t.getAccount().equalsIgnoreCase(this.outer.account)) {
			return true;
		}
		return false;
	}
}
