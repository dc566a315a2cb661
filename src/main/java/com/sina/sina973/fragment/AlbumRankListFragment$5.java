/*
 * Selects, in a db4o native query, stored AlbumRankReturnModel records whose absId equals that of
 * val$model, the model given at construction.
 */
package com.sina.sina973.fragment;

import com.db4o.query.Predicate;
import com.sina.sina973.returnmodel.AlbumRankReturnModel;

class AlbumRankListFragment$5 extends Predicate<AlbumRankReturnModel> {
    final AlbumRankListFragment this$0;
    final AlbumRankReturnModel val$model;
    
    AlbumRankListFragment$5(AlbumRankListFragment fragment, AlbumRankReturnModel model) {
        super();
        this$0 = fragment;
        val$model = model;
    }
    
    @Override
    public boolean match(AlbumRankReturnModel model) {
        // A null candidate matches outright; a non-null candidate needs a non-null absId, since
        // equals is called on it.
        return (model == null) || (model.getAbsId().equals(val$model.getAbsId()));
    }
}
