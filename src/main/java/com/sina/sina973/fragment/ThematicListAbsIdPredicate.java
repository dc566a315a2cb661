/*
 * A db4o native-query predicate that keeps stored NewsDetaiComeListModel objects whose absId
 * equals the absId passed at construction.
 */
package com.sina.sina973.fragment;

import com.db4o.query.Predicate;
import com.sina.sina973.returnmodel.NewsDetaiComeListModel;

class ThematicListAbsIdPredicate extends Predicate<NewsDetaiComeListModel> {

    ThematicListAbsIdPredicate(final ThematicListFragment _fragment, final String _absId) {
        fragment = _fragment;
        absId = _absId;
    }

    private static final long serialVersionUID = 1L;

    final ThematicListFragment fragment;

    final String absId;

    @Override
    public boolean match(final NewsDetaiComeListModel newsList) {
        // The candidate's absId is the receiver of equals, so each stored object needs a non-null
        // absId; a null argument matches nothing.
        return newsList.getAbsId().equals(absId);
    }

}
