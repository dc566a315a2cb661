/*
 * A db4o native-query predicate over stored UserDetailModel objects whose match always returns
 * true, yielding the whole stored set.
 */
package com.sina.sina973.fragment;

import com.db4o.query.Predicate;
import com.sina.sina973.returnmodel.UserDetailModel;

class UserDetailSecondPredicate extends Predicate<UserDetailModel> {

    UserDetailSecondPredicate(final UserDetailFragment _fragment) {
        fragment = _fragment;
    }

    private static final long serialVersionUID = 1L;

    final UserDetailFragment fragment;
    
    @Override
    public boolean match(final UserDetailModel userDetailModel) {
        return true;
    }
    
}
