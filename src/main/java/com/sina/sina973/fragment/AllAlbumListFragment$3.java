/*
 * Accepts every stored AlbumReturnModel, so a db4o native query using it returns all such records
 * unfiltered.
 */
package com.sina.sina973.fragment;

import com.db4o.query.Predicate;
import com.sina.sina973.returnmodel.AlbumReturnModel;

class AllAlbumListFragment$3 extends Predicate<AlbumReturnModel> {
    private static final long serialVersionUID = 1L;
    /**
     * Enclosing fragment, assigned once in the constructor.
     */
    final AllAlbumListFragment this$0;
    
    AllAlbumListFragment$3(AllAlbumListFragment fragment) {
        super();
        this$0 = fragment;
    }
    
    // Matches every stored record.
    @Override
    public boolean match(AlbumReturnModel model) {
        return true;
    }
}
