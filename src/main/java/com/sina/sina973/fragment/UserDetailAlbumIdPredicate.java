/*
 * A db4o native-query predicate that selects stored UserDetailAlbumListItemModel objects whose
 * absId equals the id given at construction, compared exactly with String.equals.
 */
package com.sina.sina973.fragment;

import com.db4o.query.Predicate;
import com.sina.sina973.returnmodel.UserDetailAlbumListItemModel;

class UserDetailAlbumIdPredicate extends Predicate<UserDetailAlbumListItemModel> {

    UserDetailAlbumIdPredicate(final UserDetailFragment _fragment, final String _id) {
        fragment = _fragment;
        id = _id;
    }

    private static final long serialVersionUID = 1L;

    final UserDetailFragment fragment;

    final String id;
    
    @Override
    public boolean match(final UserDetailAlbumListItemModel albumListItemModel) {
        if (null != albumListItemModel) {
            return albumListItemModel.getAbsId().equals(id);
        }
        // A null candidate is excluded, so the result holds only real items whose absId matched.
        return false;
    }
    
}
