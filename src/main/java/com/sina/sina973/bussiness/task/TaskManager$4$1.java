/*
 * A db4o query predicate accepting every UserTaskListModel, so its query returns all stored
 * instances. The handler reference is not read by match.
 */
package com.sina.sina973.bussiness.task;

import com.db4o.query.Predicate;
import com.sina.sina973.returnmodel.UserTaskListModel;

// 取全部任务列表
class TaskManager$4$1 extends Predicate<UserTaskListModel> {

    final TaskListQueryHandler outer;

    TaskManager$4$1(TaskListQueryHandler handler) {
        outer = handler;
    }

    @Override
    public boolean match(UserTaskListModel c) {
        return true;
    }
}
