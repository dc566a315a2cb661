/*
 * A db4o native-query predicate that selects stored ThematicItemModel objects whose absId equals
 * the id given at construction.
 */
package com.sina.sina973.fragment;

import com.db4o.query.Predicate;
import com.sina.sina973.returnmodel.ThematicItemModel;

class ThematicListIdPredicate extends Predicate<ThematicItemModel> {

    ThematicListIdPredicate(final ThematicListFragment _fragment, final String _id) {
        fragment = _fragment;
        id = _id;
    }

    private static final long serialVersionUID = 1L;

    final ThematicListFragment fragment;

    final String id;

    @Override
    public boolean match(final ThematicItemModel model) {
        if (null != model) {
            return model.getAbsId().equals(id);
        }
        // A null candidate is counted as a match rather than excluded.
        return true;
    }

}
