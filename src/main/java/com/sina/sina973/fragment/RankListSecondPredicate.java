/*
 * A db4o native-query predicate over stored GameRankListReturnModel objects whose match accepts
 * every candidate, returning the complete stored set.
 */
package com.sina.sina973.fragment;

import com.db4o.query.Predicate;
import com.sina.sina973.returnmodel.GameRankListReturnModel;

class RankListSecondPredicate extends Predicate<GameRankListReturnModel> {

    RankListSecondPredicate(final RankListFragment _fragment) {
        fragment = _fragment;
    }

    final RankListFragment fragment;

    @Override
    public boolean match(final GameRankListReturnModel rankListReturnModel) {
        return true;
    }

}
