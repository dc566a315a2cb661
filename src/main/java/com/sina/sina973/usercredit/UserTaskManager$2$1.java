/*
 * Selects stored Task records for deletion by the remove runnable: a null task, a task with no
 * account, or one whose account equals its guid ignoring case.
 */
package com.sina.sina973.usercredit;

import com.db4o.query.Predicate;
import com.sina.sina973.sharesdk.Task;

class UserTaskManager$2$1 extends Predicate<Task> {
	final UserTaskRemoveRunnable outer;

	UserTaskManager$2$1(UserTaskRemoveRunnable runnable) {
		this.outer = runnable;
	}

	@Override
	public boolean match(Task t) {
		if (t == null) {
			return true;
		}
		if (t.getAccount() == null) {
			return true;
		}
		if (this.outer.guid.equalsIgnoreCase(t.getAccount())) {
			return true;
		}
		return false;
	}
}
