/*
 * db4o query predicate that selects every stored reminder whose absId is non-null.
 */
package com.sina.sina973.request.process;

import com.db4o.query.Predicate;
import com.sina.sina973.returnmodel.ReminderModel;

final class ReminderWithAbsIdPredicate extends Predicate<ReminderModel> {

    @Override
    public boolean match(ReminderModel candidate) {
        return candidate.getAbsId() != null;
    }
}
