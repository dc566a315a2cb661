/*
 * Selects every GameListItemModel whose gSetId equals the enclosing fragment's gSetId, skipping
 * records that have no gSetId.
 */
package com.sina.sina973.fragment;

import com.db4o.query.Predicate;
import com.sina.sina973.returnmodel.GameListItemModel;

class GameListSubFragment$7 extends Predicate<GameListItemModel> {
    private static final long serialVersionUID = 1L;
    final GameListSubFragment this$0;
    
    GameListSubFragment$7(GameListSubFragment fragment) {
        super();
        this$0 = fragment;
    }
    
    @Override
    public boolean match(GameListItemModel model) {
        // this$0.gSetId is read on each call, so the result follows its value when the query runs.
        return (model.getgSetId() != null) && (model.getgSetId().equals(this$0.gSetId));
    }
}
