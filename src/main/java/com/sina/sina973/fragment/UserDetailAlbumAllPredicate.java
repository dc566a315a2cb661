/*
 * A db4o native-query predicate over stored UserDetailAlbumListItemModel objects that accepts
 * every candidate.
 */
package com.sina.sina973.fragment;

import com.db4o.query.Predicate;
import com.sina.sina973.returnmodel.UserDetailAlbumListItemModel;

class UserDetailAlbumAllPredicate extends Predicate<UserDetailAlbumListItemModel> {

    UserDetailAlbumAllPredicate(final UserDetailFragment _fragment) {
        fragment = _fragment;
    }

    /**
     * Pins the serialization version, since db4o's Predicate base class is Serializable.
     */
    private static final long serialVersionUID = 1L;

    final UserDetailFragment fragment;
    
    @Override
    public boolean match(final UserDetailAlbumListItemModel albumListItemModel) {
        return true;
    }
    
}
