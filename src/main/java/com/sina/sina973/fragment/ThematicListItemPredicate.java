package com.sina.sina973.fragment;

import com.db4o.query.Predicate;
import com.sina.sina973.returnmodel.ThematicItemModel;

/**
 * Nothing is filtered out, and each stored item triggers one extra fragment query, so the cost
 * grows with the item count.
 */
class ThematicListItemPredicate extends Predicate<ThematicItemModel> {

    ThematicListItemPredicate(final ThematicListFragment _fragment) {
        fragment = _fragment;
    }

    private static final long serialVersionUID = 1L;

    final ThematicListFragment fragment;

    @Override
    public boolean match(final ThematicItemModel model) {
        // Every item matches; the fragment's follow-up query runs for each one as a side effect.
        fragment.query2ThematicListAbsId(model.getAbsId());
        return true;
    }

}
