/*
 * A db4o query predicate that accepts every ValidTaskModel, so a query using it returns all stored
 * instances. The kept TaskManager reference is not read by match.
 */
package com.sina.sina973.bussiness.task;

import com.db4o.query.Predicate;
import com.sina.sina973.returnmodel.ValidTaskModel;

// 内部类10 取全部任务列表
class TaskManager$10 extends Predicate<ValidTaskModel> {

    private static final long serialVersionUID = 1L;
    final TaskManager outer;

    TaskManager$10(TaskManager tm) {
        outer = tm;
    }

    @Override
    public boolean match(ValidTaskModel m) {
        return true;
    }
}
