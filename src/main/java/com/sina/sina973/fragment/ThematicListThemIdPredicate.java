/*
 * A db4o native-query predicate that keeps stored ThematicItemModel objects whose absId equals the
 * themId given at construction.
 */
package com.sina.sina973.fragment;

import com.db4o.query.Predicate;
import com.sina.sina973.returnmodel.ThematicItemModel;

class ThematicListThemIdPredicate extends Predicate<ThematicItemModel> {

    ThematicListThemIdPredicate(final ThematicListFragment _fragment, final String _themId) {
        fragment = _fragment;
        themId = _themId;
    }

    private static final long serialVersionUID = 1L;

    final ThematicListFragment fragment;

    final String themId;

    @Override
    public boolean match(final ThematicItemModel model) {
        // themId is the receiver, so a null absId yields false, but themId itself must be
        // non-null.
        return themId.equals(model.getAbsId());
    }

}
