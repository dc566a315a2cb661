/*
 * Matches stored AlbumReturnModel records whose absId equals the absId of val$data, the record
 * fixed at construction.
 */
package com.sina.sina973.fragment;

import com.db4o.query.Predicate;
import com.sina.sina973.returnmodel.AlbumReturnModel;

class AllAlbumListFragment$5 extends Predicate<AlbumReturnModel> {
    final AllAlbumListFragment this$0;
    final AlbumReturnModel val$data;
    
    AllAlbumListFragment$5(AllAlbumListFragment fragment, AlbumReturnModel data) {
        super();
        this$0 = fragment;
        val$data = data;
    }
    
    @Override
    public boolean match(AlbumReturnModel model) {
        // No null checks here, so each candidate and its absId must be non-null.
        return model.getAbsId().equals(val$data.getAbsId());
    }
}
