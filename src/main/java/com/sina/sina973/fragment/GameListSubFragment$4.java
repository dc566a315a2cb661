/*
 * Selects GameListItemModel records in the enclosing fragment's game set, and passes each matched
 * record's absId to onGameMatched as a side effect of matching.
 */
package com.sina.sina973.fragment;

import com.db4o.query.Predicate;
import com.sina.sina973.returnmodel.GameListItemModel;

class GameListSubFragment$4 extends Predicate<GameListItemModel> {
    private static final long serialVersionUID = 1L;
    final GameListSubFragment this$0;
    
    GameListSubFragment$4(GameListSubFragment fragment) {
        super();
        this$0 = fragment;
    }
    
    // Reports each entry of the current game set to the fragment while matching.
    @Override
    public boolean match(GameListItemModel model) {
        // The fragment's gSetId is read at match time; a record with a null gSetId fails before
        // equals is reached, so it never triggers the callback.
        if ((model.getgSetId() != null) && (model.getgSetId().equals(this$0.gSetId))) {
            this$0.onGameMatched(model.getAbsId());
            return true;
        } else {
            return false;
        }
    }
}
