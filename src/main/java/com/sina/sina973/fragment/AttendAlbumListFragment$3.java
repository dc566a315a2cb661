/*
 * Selects stored RecommendListModel records whose absId equals val$id, the id fixed at
 * construction.
 */
package com.sina.sina973.fragment;

import com.db4o.query.Predicate;
import com.sina.sina973.returnmodel.RecommendListModel;

class AttendAlbumListFragment$3 extends Predicate<RecommendListModel> {
    final AttendAlbumListFragment this$0;
    final String val$id;
    
    AttendAlbumListFragment$3(AttendAlbumListFragment fragment, String id) {
        super();
        this$0 = fragment;
        val$id = id;
    }
    
    @Override
    public boolean match(RecommendListModel model) {
        // Null candidates also match; for the rest, the comparison is case-sensitive and the
        // candidate's absId must be non-null.
        return (model == null) || (model.getAbsId().equals(val$id));
    }
}
