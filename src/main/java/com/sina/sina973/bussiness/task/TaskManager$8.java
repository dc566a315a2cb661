/*
 * A db4o query predicate accepting every UserTaskStateModel, so its query returns all stored
 * instances. The TaskManager reference is not read by match.
 */
package com.sina.sina973.bussiness.task;

import com.db4o.query.Predicate;
import com.sina.sina973.returnmodel.UserTaskStateModel;

// 内部类8 取全部任务状态
class TaskManager$8 extends Predicate<UserTaskStateModel> {

    final TaskManager outer;

    TaskManager$8(TaskManager tm) {
        outer = tm;
    }

    @Override
    public boolean match(UserTaskStateModel u) {
        return true;
    }
}
