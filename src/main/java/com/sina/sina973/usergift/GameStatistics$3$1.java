/*
 * Matches stored GameStatisticsItem records whose account equals, ignoring case, the account of
 * the write runnable's item; null records never match.
 */
package com.sina.sina973.usergift;

import com.db4o.query.Predicate;

class GameStatistics$3$1 extends Predicate<GameStatisticsItem> {
	final GameWriteRunnable outer;

	GameStatistics$3$1(GameWriteRunnable runnable) {
		this.outer = runnable;
	}

	@Override
	public boolean match(GameStatisticsItem t) {
		if (t == null) {
			return false;
		}
		if (t.getAccount().equalsIgnoreCase(this.outer.item.getAccount())) {
			return true;
		}
		return false;
	}
}
