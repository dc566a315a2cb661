/*
 * Selects, in a db4o native query, stored GameTestListReturnModel records whose absId equals that
 * of val$model, the model given at construction.
 */
package com.sina.sina973.fragment;

import com.db4o.query.Predicate;
import com.sina.sina973.returnmodel.GameTestListReturnModel;

class GiftGameTestListFragment$5 extends Predicate<GameTestListReturnModel> {
    final GiftGameTestListFragment this$0;
    final GameTestListReturnModel val$model;
    
    GiftGameTestListFragment$5(GiftGameTestListFragment fragment, GameTestListReturnModel model) {
        super();
        this$0 = fragment;
        val$model = model;
    }
    
    @Override
    public boolean match(GameTestListReturnModel model) {
        // A null candidate matches outright; a non-null candidate needs a non-null absId, because
        // equals is called on it.
        return (model == null) || (model.getAbsId().equals(val$model.getAbsId()));
    }
}
