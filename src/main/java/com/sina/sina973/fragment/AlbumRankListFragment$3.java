/*
 * Accepts every stored AlbumRankReturnModel without inspecting it, so a db4o native query built on
 * this predicate returns the whole AlbumRankReturnModel extent.
 */
package com.sina.sina973.fragment;

import com.db4o.query.Predicate;
import com.sina.sina973.returnmodel.AlbumRankReturnModel;

class AlbumRankListFragment$3 extends Predicate<AlbumRankReturnModel> {
    private static final long serialVersionUID = 1L;
    /**
     * Enclosing fragment, set once by the constructor.
     */
    final AlbumRankListFragment this$0;
    
    AlbumRankListFragment$3(AlbumRankListFragment fragment) {
        super();
        this$0 = fragment;
    }
    
    // Matches every stored record.
    @Override
    public boolean match(AlbumRankReturnModel model) {
        return true;
    }
}
