/*
 * A db4o query predicate accepting every UserTaskListModel, so a query using it returns all stored
 * instances. The TaskManager reference is not read by match.
 */
package com.sina.sina973.bussiness.task;

import com.db4o.query.Predicate;
import com.sina.sina973.returnmodel.UserTaskListModel;

// 内部类5 取全部任务列表
class TaskManager$5 extends Predicate<UserTaskListModel> {

    private static final long serialVersionUID = 1L;
    final TaskManager outer;

    TaskManager$5(TaskManager tm) {
        outer = tm;

    }


    @Override
    public boolean match(UserTaskListModel t) {
        return true;
    }



}
