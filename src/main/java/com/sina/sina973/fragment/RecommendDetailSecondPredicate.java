/*
 * A db4o native-query predicate over stored RecommendDetailModel objects whose match always
 * returns true, so the query yields the whole stored set.
 */
package com.sina.sina973.fragment;

import com.db4o.query.Predicate;
import com.sina.sina973.returnmodel.RecommendDetailModel;

class RecommendDetailSecondPredicate extends Predicate<RecommendDetailModel> {

    RecommendDetailSecondPredicate(final RecommendDetailFragment _fragment) {
        fragment = _fragment;
    }

    private static final long serialVersionUID = 1L;

    final RecommendDetailFragment fragment;

    @Override
    public boolean match(final RecommendDetailModel recommendDetailModel) {
       return true;
    }

}
