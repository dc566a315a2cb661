/*
 * A db4o query predicate accepting every ValidTaskModel, so its query returns all stored
 * instances. The TaskManager reference is not read.
 */
package com.sina.sina973.bussiness.task;

import com.db4o.query.Predicate;
import com.sina.sina973.returnmodel.ValidTaskModel;

// 内部类11取全部任务列表
class TaskManager$11 extends Predicate<ValidTaskModel> {

    final TaskManager outer;

    TaskManager$11(TaskManager tm) {
        outer = tm;
    }

    @Override
    public boolean match(ValidTaskModel m) {
        return true;
    }
}
