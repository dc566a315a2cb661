/*
 * A db4o query predicate accepting each stored album whose user id equals the current guid from
 * UserManager.
 */
package com.sina.sina973.fragment;

import com.db4o.query.Predicate;
import com.sina.sina973.returnmodel.AlbumListItemModel;
import com.sina.sina973.sharesdk.UserManager;

class CurrentUserAlbumPredicate extends Predicate<AlbumListItemModel> {

    final MainAblumFragment fragment;

    CurrentUserAlbumPredicate(MainAblumFragment fragment) {

        super();

        this.fragment = fragment;
    }

    @Override
    public boolean match(AlbumListItemModel albumListItemModel) {
        // The guid is read again for each candidate, at query time.
        return albumListItemModel.getUserId().equals(UserManager.getInstance().getCurrentGuid());
    }
}
