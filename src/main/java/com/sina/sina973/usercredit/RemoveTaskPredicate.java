/*
 * db4o query predicate for RemoveTaskRunnable. It matches stored Tasks whose absId equals the
 * runnable's task id, ignoring case, and also any null task or task with no absId.
 */
package com.sina.sina973.usercredit;

import com.db4o.query.Predicate;
import com.sina.sina973.sharesdk.Task;

class RemoveTaskPredicate extends Predicate<Task> {
    final RemoveTaskRunnable runnable;

    RemoveTaskPredicate(RemoveTaskRunnable runnable) {
        super();
        this.runnable = runnable;
    }

    @Override
    public boolean match(Task candidate) {
        return candidate == null || candidate.getAbsId() == null || candidate.getAbsId().equalsIgnoreCase(runnable.task.getAbsId());
    }

}
