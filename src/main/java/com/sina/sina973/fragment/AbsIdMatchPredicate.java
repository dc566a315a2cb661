/*
 * Selects stored follower records whose absId matches the given item's absId, ignoring case. Null
 * records and records with no absId are also accepted.
 */
package com.sina.sina973.fragment;

import com.db4o.query.Predicate;
import com.sina.sina973.returnmodel.MyFansListModel;

class AbsIdMatchPredicate extends Predicate<MyFansListModel> {

    final MyAttenedUsersListFragment fragment;
    final MyFansListModel item;

    AbsIdMatchPredicate(MyAttenedUsersListFragment fragment, MyFansListModel item) {
        super();
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public boolean match(MyFansListModel et) {
        if (et == null) {
            return true;
        }

        if (et.getAbsId() == null) {
            return true;

        }

        if (et.getAbsId().equalsIgnoreCase(item.getAbsId())) {
            return true;
        }

        return false;

    }

}
