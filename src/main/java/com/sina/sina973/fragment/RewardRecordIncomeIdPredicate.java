/*
 * A db4o native-query predicate that selects stored RewardRecordIncomeListModel objects whose
 * guid, not absId, equals the id given at construction.
 */
package com.sina.sina973.fragment;

import com.db4o.query.Predicate;
import com.sina.sina973.returnmodel.RewardRecordIncomeListModel;

class RewardRecordIncomeIdPredicate extends Predicate<RewardRecordIncomeListModel> {

    RewardRecordIncomeIdPredicate(final RewardRecordIncomeFragment _fragment, final String _id) {
        fragment = _fragment;
        id = _id;
    }

    final RewardRecordIncomeFragment fragment;

    final String id;

    @Override
    public boolean match(final RewardRecordIncomeListModel model) {
        if (null != model) {
            return model.getGuid().equals(id);
        }
        // A null candidate is counted as a match.
        return true;
    }

}
