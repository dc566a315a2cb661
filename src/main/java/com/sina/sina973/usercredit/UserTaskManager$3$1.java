/*
 * Selects the stored Task whose account and absId both equal, ignoring case, those of the task
 * captured at construction; a null record never matches.
 */
package com.sina.sina973.usercredit;

import com.db4o.query.Predicate;
import com.sina.sina973.sharesdk.Task;

class UserTaskManager$3$1 extends Predicate<Task> {
	final UserTaskWriteRunnable outer;
    final Task capturedTask;

	UserTaskManager$3$1(UserTaskWriteRunnable runnable, Task capturedTaskArg) {
		this.outer = runnable;
        capturedTask = capturedTaskArg;
    }

	@Override
	public boolean match(Task task) {
		if (task == null) {
			return false;
		}
        return capturedTask.getAccount()
                .equalsIgnoreCase(task.getAccount())
				&&
                capturedTask.getAbsId()
						.equalsIgnoreCase(task.getAbsId());
    }
}
