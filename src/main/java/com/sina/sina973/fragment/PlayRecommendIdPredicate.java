/*
 * A db4o native-query predicate that selects stored PlayGameRecommendListModel objects whose absId
 * equals the id passed in; String.equals is exact, so case and whitespace must agree.
 */
package com.sina.sina973.fragment;

import com.db4o.query.Predicate;
import com.sina.sina973.returnmodel.PlayGameRecommendListModel;

class PlayRecommendIdPredicate extends Predicate<PlayGameRecommendListModel> {

    PlayRecommendIdPredicate(final PlayFragment _fragment, final String _id) {
        fragment = _fragment;
        id = _id;
    }

    private static final long serialVersionUID = 1L;

    final PlayFragment fragment;

    final String id;

    @Override
    public boolean match(final PlayGameRecommendListModel recommendModel) {
        if (null != recommendModel) {
            return recommendModel.getAbsId().equals(id);
        }
        // A null candidate is returned as a match here.
        return true;
    }

}
