/*
 * A db4o native-query predicate over stored GameRankListReturnModel objects that matches every
 * candidate, so a query run with it returns all of them.
 */
package com.sina.sina973.fragment;

import com.db4o.query.Predicate;
import com.sina.sina973.returnmodel.GameRankListReturnModel;

class RankListFirstPredicate extends Predicate<GameRankListReturnModel> {

    RankListFirstPredicate(final RankListFragment _fragment) {
        fragment = _fragment;
    }

    private static final long serialVersionUID = 1L;

    final RankListFragment fragment;

    @Override
    public boolean match(final GameRankListReturnModel rankListReturnModel) {
        return true;
    }

}
