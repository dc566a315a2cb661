/*
 * db4o query predicate for WriteTaskRunnable. It matches stored Task records whose absId equals
 * the runnable task's absId, compared without regard to case, and never matches null candidates.
 */
package com.sina.sina973.usercredit;

import com.db4o.query.Predicate;
import com.sina.sina973.sharesdk.Task;

class WriteTaskPredicate extends Predicate<Task> {
    final WriteTaskRunnable runnable;

    WriteTaskPredicate(WriteTaskRunnable runnable) {
        super();
        this.runnable = runnable;
    }

    @Override
    public boolean match(Task candidate) {
        // A stored task without an absId never matches.
        return candidate != null && candidate.getAbsId() != null
                && candidate.getAbsId().equalsIgnoreCase(runnable.task.getAbsId());
    }
}
