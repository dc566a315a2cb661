/*
 * A db4o native-query predicate that keeps stored RaidersNewsListItemModel objects whose gameid
 * equals the owning fragment's gameId.
 */
package com.sina.sina973.fragment;

import com.db4o.query.Predicate;
import com.sina.sina973.returnmodel.RaidersNewsListItemModel;

class RaidersNewsGameIdPredicate extends Predicate<RaidersNewsListItemModel> {

    RaidersNewsGameIdPredicate(final RaidersNewsListFragment _fragment) {
        fragment = _fragment;
    }

    private static final long serialVersionUID = 1L;

    final RaidersNewsListFragment fragment;

    @Override
    public boolean match(final RaidersNewsListItemModel newsItemModel) {
        if (null != newsItemModel) {
            // fragment.gameId is read on each call, so the filter uses its value at query time,
            // not at construction, and it must be non-null.
            return fragment.gameId.equals(newsItemModel.getGameid());
        }
        return false;
    }

}
