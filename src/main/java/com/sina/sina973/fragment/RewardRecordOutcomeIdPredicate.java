/*
 * A db4o native-query predicate that selects stored RewardRecordOutcomeListModel objects whose
 * absId equals the id given at construction, compared exactly.
 */
package com.sina.sina973.fragment;

import com.db4o.query.Predicate;
import com.sina.sina973.returnmodel.RewardRecordOutcomeListModel;

class RewardRecordOutcomeIdPredicate extends Predicate<RewardRecordOutcomeListModel> {

    RewardRecordOutcomeIdPredicate(final RewardRecordOutcomeFragment _fragment, final String _id) {
        fragment = _fragment;
        id = _id;
    }

    final RewardRecordOutcomeFragment fragment;

    final String id;

    @Override
    public boolean match(final RewardRecordOutcomeListModel model) {
        if (null != model) {
            return model.getAbsId().equals(id);
        }
        // A null candidate is counted as a match.
        return true;
    }

}
