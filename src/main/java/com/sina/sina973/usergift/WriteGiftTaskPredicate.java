/*
 * db4o predicate matching stored items whose account equals, ignoring case, the account of the
 * write task's item.
 */
package com.sina.sina973.usergift;

import com.db4o.query.Predicate;

class WriteGiftTaskPredicate extends Predicate<GiftStatisticsItem> {
	final WriteGiftTask writeTask;
	WriteGiftTaskPredicate(WriteGiftTask task){
		this.writeTask = task;
	}

	@Override
	public boolean match(GiftStatisticsItem item) {
		return item != null && item.getAccount().equalsIgnoreCase(writeTask.item.getAccount());
	}

}
