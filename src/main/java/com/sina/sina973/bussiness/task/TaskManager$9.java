/*
 * A db4o query predicate accepting every UserTaskStateModel, so a query using it returns all
 * stored instances. The TaskManager reference is not read by match.
 */
package com.sina.sina973.bussiness.task;

import com.db4o.query.Predicate;
import com.sina.sina973.returnmodel.UserTaskStateModel;

// 内部类9 取全部任务状态
class TaskManager$9 extends Predicate<UserTaskStateModel> {

    private static final long serialVersionUID = 1L;
    final TaskManager outer;

    TaskManager$9(TaskManager tm) {
        outer = tm;
    }

    @Override
    public boolean match(UserTaskStateModel u) {
        return true;
    }
}
