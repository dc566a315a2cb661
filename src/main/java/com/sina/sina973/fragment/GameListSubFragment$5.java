/*
 * Matches stored GameDetailModel records whose absId equals val$gameId, the id fixed at
 * construction.
 */
package com.sina.sina973.fragment;

import com.db4o.query.Predicate;
import com.sina.sina973.returnmodel.GameDetailModel;

class GameListSubFragment$5 extends Predicate<GameDetailModel> {
    private static final long serialVersionUID = 1L;
    final GameListSubFragment this$0;
    final String val$gameId;
    
    GameListSubFragment$5(GameListSubFragment fragment, String gameId) {
        super();
        this$0 = fragment;
        val$gameId = gameId;
    }
    
    @Override
    public boolean match(GameDetailModel model) {
        // Because equals is called on val$gameId, a record with a null absId simply fails, but
        // val$gameId itself must be non-null.
        return val$gameId.equals(model.getAbsId());
    }
}
