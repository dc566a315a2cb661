/*
 * A db4o query predicate that accepts a stored album only when its abs id and its user id both
 * equal those of the album given at construction.
 */
package com.sina.sina973.fragment;

import com.db4o.query.Predicate;
import com.sina.sina973.returnmodel.AlbumListItemModel;

class AlbumMatchPredicate extends Predicate<AlbumListItemModel> {

    final MainAblumFragment fragment;

    final AlbumListItemModel album;

    AlbumMatchPredicate(MainAblumFragment fragment, AlbumListItemModel album) {

        super();

        this.fragment = fragment;

        this.album = album;
    }

    @Override
    public boolean match(AlbumListItemModel albumListItemModel) {
        // A null abs id on the candidate throws here.
        return albumListItemModel.getAbsId().equals(this.album.getAbsId()) &&
                this.album.getUserId().equals(albumListItemModel.getUserId());
    }
}
