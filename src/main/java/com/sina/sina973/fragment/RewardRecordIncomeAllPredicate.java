/*
 * A db4o native-query predicate over stored RewardRecordIncomeListModel objects that accepts every
 * candidate.
 */
package com.sina.sina973.fragment;

import com.db4o.query.Predicate;
import com.sina.sina973.returnmodel.RewardRecordIncomeListModel;

class RewardRecordIncomeAllPredicate extends Predicate<RewardRecordIncomeListModel> {

    RewardRecordIncomeAllPredicate(final RewardRecordIncomeFragment _fragment) {
        fragment = _fragment;
    }

    /**
     * Pins the serialization version, since db4o's Predicate base class is Serializable.
     */
    private static final long serialVersionUID = 1L;

    final RewardRecordIncomeFragment fragment;

    @Override
    public boolean match(final RewardRecordIncomeListModel model) {
        return true;
    }

}
