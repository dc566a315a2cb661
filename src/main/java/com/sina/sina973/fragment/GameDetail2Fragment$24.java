/*
 * Selects UserGiftRelatedModel records attached to the enclosing fragment's game, comparing
 * attachedGameId with gameDetail's game id while ignoring case.
 */
package com.sina.sina973.fragment;

import com.db4o.query.Predicate;
import com.sina.sina973.usergift.UserGiftRelatedModel;

class GameDetail2Fragment$24 extends Predicate<UserGiftRelatedModel> {
    final GameDetail2Fragment this$0;
    
    GameDetail2Fragment$24(GameDetail2Fragment fragment) {
        super();
        this$0 = fragment;
    }
    
    @Override
    public boolean match(UserGiftRelatedModel model) {
        // this$0.gameDetail is read on each call, so it must be set before the query runs.
        return (model != null) && (model.getAttachedGameId() != null) && (model.getAttachedGameId().equalsIgnoreCase(this$0.gameDetail.getGameId()));
    }
}
