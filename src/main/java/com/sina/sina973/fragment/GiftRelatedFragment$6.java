/*
 * Selects UserGiftRelatedModel records attached to the enclosing fragment's game, comparing
 * attachedGameId with gameModel's game id while ignoring case.
 */
package com.sina.sina973.fragment;

import com.db4o.query.Predicate;
import com.sina.sina973.usergift.UserGiftRelatedModel;

class GiftRelatedFragment$6 extends Predicate<UserGiftRelatedModel> {
    final GiftRelatedFragment this$0;
    
    GiftRelatedFragment$6(GiftRelatedFragment fragment) {
        super();
        this$0 = fragment;
    }
    
    @Override
    public boolean match(UserGiftRelatedModel model) {
        // this$0.gameModel is read on each call, so it must be set before querying; records with
        // no attached game id are skipped.
        return (model != null) && (model.getAttachedGameId() != null) && (model.getAttachedGameId().equalsIgnoreCase(this$0.gameModel.getGameId()));
    }
}
