/*
 * A db4o query predicate accepting every CustomTasks object, so its query returns all stored ones.
 * The handler reference is not read by match.
 */
package com.sina.sina973.bussiness.task;

import com.db4o.query.Predicate;
import com.sina.sina973.returnmodel.CustomTasks;

// 取全部自定义任务
class TaskManager$2$1 extends Predicate<CustomTasks> {

    final TaskQueryHandler outer;

    TaskManager$2$1(TaskQueryHandler handler) {
        outer = handler;
    }

    @Override
    public boolean match(CustomTasks c) {
        return true;
    }
}
