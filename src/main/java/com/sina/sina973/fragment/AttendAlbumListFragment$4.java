/*
 * Accepts every stored RecommendListModel, so a db4o native query over it returns all such
 * records.
 */
package com.sina.sina973.fragment;

import com.db4o.query.Predicate;
import com.sina.sina973.returnmodel.RecommendListModel;

class AttendAlbumListFragment$4 extends Predicate<RecommendListModel> {
    private static final long serialVersionUID = 1L;
    /**
     * Enclosing fragment, assigned once in the constructor.
     */
    final AttendAlbumListFragment this$0;
    
    AttendAlbumListFragment$4(AttendAlbumListFragment fragment) {
        super();
        this$0 = fragment;
    }
    
    // Matches every stored record.
    @Override
    public boolean match(RecommendListModel model) {
        return true;
    }
}
