/*
 * Acts as a db4o native-query predicate that selects stored AlbumListItemModel entries whose absId
 * equals the absId of the album given at construction.
 */
package com.sina.sina973.request.process;

import com.db4o.query.Predicate;
import com.sina.sina973.returnmodel.AlbumListItemModel;

/**
 * 按 absId 匹配专辑
 */
final class AlbumAbsIdPredicate extends Predicate<AlbumListItemModel> {

    final AlbumListItemModel data;

    AlbumAbsIdPredicate(AlbumListItemModel data) {
        this.data = data;
    }

    @Override
    public boolean match(AlbumListItemModel item) {
        return item.getAbsId().equals(data.getAbsId());
    }
}
