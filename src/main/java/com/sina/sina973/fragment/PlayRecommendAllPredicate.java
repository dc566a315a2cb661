/*
 * A db4o native-query predicate over stored PlayGameRecommendListModel objects that accepts every
 * candidate, so a query run with it returns the whole stored set.
 */
package com.sina.sina973.fragment;

import com.db4o.query.Predicate;
import com.sina.sina973.returnmodel.PlayGameRecommendListModel;

class PlayRecommendAllPredicate extends Predicate<PlayGameRecommendListModel> {

    PlayRecommendAllPredicate(final PlayFragment _fragment) {
        fragment = _fragment;
    }

    private static final long serialVersionUID = 1L;

    final PlayFragment fragment;

    @Override
    public boolean match(final PlayGameRecommendListModel recommendModel) {
        return true;
    }

}
