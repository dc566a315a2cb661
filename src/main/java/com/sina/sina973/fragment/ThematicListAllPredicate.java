/*
 * A db4o native-query predicate over stored ThematicItemModel objects that accepts every
 * candidate, so a query with it returns all stored items.
 */
package com.sina.sina973.fragment;

import com.db4o.query.Predicate;
import com.sina.sina973.returnmodel.ThematicItemModel;

class ThematicListAllPredicate extends Predicate<ThematicItemModel> {

    ThematicListAllPredicate(final ThematicListFragment _fragment) {
        fragment = _fragment;
    }

    private static final long serialVersionUID = 1L;

    final ThematicListFragment fragment;
    
    @Override
    public boolean match(final ThematicItemModel model) {
        return true;
    }
    
}
