/*
 * Matches GameListItemModel records with absId val$id inside the enclosing fragment's current
 * gSetId; null candidates also match.
 */
package com.sina.sina973.fragment;

import com.db4o.query.Predicate;
import com.sina.sina973.returnmodel.GameListItemModel;

class GameListSubFragment$6 extends Predicate<GameListItemModel> {
    private static final long serialVersionUID = 1L;
    final GameListSubFragment this$0;
    final String val$id;
    
    GameListSubFragment$6(GameListSubFragment fragment, String id) {
        super();
        this$0 = fragment;
        val$id = id;
    }
    
    @Override
    public boolean match(GameListItemModel model) {
        // Both comparisons are case-sensitive, and gSetId is compared only after absId matches. A
        // non-null candidate needs a non-null absId.
        return (model == null) || ((model.getAbsId().equals(val$id)) && (model.getgSetId().equals(this$0.gSetId)));
    }
}
