/*
 * A db4o native-query predicate that finds stored MyGameListModel entries whose absId equals the
 * readId given at construction; a query with it yields zero or more such entries.
 */
package com.sina.sina973.fragment;

import com.db4o.query.Predicate;
import com.sina.sina973.returnmodel.MyGameListModel;

class RaidersNewsFragment8ReadPredicate extends Predicate<MyGameListModel> {

    RaidersNewsFragment8ReadPredicate(final RaidersNewsFragment8 _fragment, final String _readId) {
        fragment = _fragment;
        readId = _readId;
    }

    private static final long serialVersionUID = 1L;

    final RaidersNewsFragment8 fragment;

    final String readId;

    @Override
    public boolean match(final MyGameListModel gameListModel) {
        if (null != gameListModel) {
            return gameListModel.getAbsId().equals(readId);
        }
        // A null candidate is excluded here, unlike in the Play and Thematic id predicates, which
        // accept it.
        return false;
    }

}
