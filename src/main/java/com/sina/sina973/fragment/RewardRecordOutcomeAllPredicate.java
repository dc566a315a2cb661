/*
 * A db4o native-query predicate over stored RewardRecordOutcomeListModel objects that accepts
 * every candidate.
 */
package com.sina.sina973.fragment;

import com.db4o.query.Predicate;
import com.sina.sina973.returnmodel.RewardRecordOutcomeListModel;

class RewardRecordOutcomeAllPredicate extends Predicate<RewardRecordOutcomeListModel> {

    RewardRecordOutcomeAllPredicate(final RewardRecordOutcomeFragment _fragment) {
        fragment = _fragment;
    }

    /**
     * Pins the serialization version, since db4o's Predicate base class is Serializable.
     */
    private static final long serialVersionUID = 1L;

    final RewardRecordOutcomeFragment fragment;

    @Override
    public boolean match(final RewardRecordOutcomeListModel model) {
        return true;
    }

}
