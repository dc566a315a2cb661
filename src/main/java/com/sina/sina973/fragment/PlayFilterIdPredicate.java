/*
 * A db4o native-query predicate that selects stored PlayGameFilterListModel objects whose absId
 * equals the id given at construction, compared exactly with String.equals.
 */
package com.sina.sina973.fragment;

import com.db4o.query.Predicate;
import com.sina.sina973.returnmodel.PlayGameFilterListModel;

class PlayFilterIdPredicate extends Predicate<PlayGameFilterListModel> {

    PlayFilterIdPredicate(final PlayFragment _fragment, final String _id) {
        fragment = _fragment;
        id = _id;
    }

    private static final long serialVersionUID = 1L;

    final PlayFragment fragment;

    final String id;

    @Override
    public boolean match(final PlayGameFilterListModel filterModel) {
        if (null != filterModel) {
            return filterModel.getAbsId().equals(id);
        }
        // A null candidate is counted as a match rather than left out of the result.
        return true;
    }

}
