/*
 * A db4o predicate over album list items that matches none, so queries using it select nothing.
 */
package com.sina.sina973.request.process;

import com.db4o.query.Predicate;
import com.sina.sina973.returnmodel.AlbumListItemModel;

final class NoMatchAlbumPredicate extends Predicate<AlbumListItemModel> {
    @Override
    public boolean match(AlbumListItemModel item) {
        return false;
    }
}
