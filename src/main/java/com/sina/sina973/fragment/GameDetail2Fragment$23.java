/*
 * Matches non-null stored UserGiftRelatedModel records whose absId equals val$uid, the id fixed at
 * construction.
 */
package com.sina.sina973.fragment;

import com.db4o.query.Predicate;
import com.sina.sina973.usergift.UserGiftRelatedModel;

class GameDetail2Fragment$23 extends Predicate<UserGiftRelatedModel> {
    final GameDetail2Fragment this$0;
    final String val$uid;
    
    GameDetail2Fragment$23(GameDetail2Fragment fragment, String uid) {
        super();
        this$0 = fragment;
        val$uid = uid;
    }
    
    @Override
    public boolean match(UserGiftRelatedModel model) {
        // Null candidates are rejected before getAbsId is called; a non-null candidate still needs
        // a non-null absId.
        return (model != null) && (model.getAbsId().equals(val$uid));
    }
}
