package com.sina.sina973.fragment;

import com.db4o.query.Predicate;
import com.sina.sina973.returnmodel.RaidersNewsListItemModel;

/**
 * db4o native query over stored news list items, keeping those whose abs id equals the given id.
 */
class RaidersNewsIdPredicate extends Predicate<RaidersNewsListItemModel> {

    RaidersNewsIdPredicate(final RaidersNewsListFragment _fragment, final String _id) {
        fragment = _fragment;
        id = _id;
    }

    private static final long serialVersionUID = 1L;

    final RaidersNewsListFragment fragment;

    final String id;

    @Override
    public boolean match(final RaidersNewsListItemModel newsItemModel) {
        if (null != newsItemModel) {
            return newsItemModel.getAbsId().equals(id);
        }
        // A null candidate is not a match and is left out of the result.
        return false;
    }

}
