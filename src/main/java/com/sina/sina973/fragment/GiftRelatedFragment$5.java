/*
 * Matches non-null stored UserGiftRelatedModel records whose absId equals val$uid, the id fixed at
 * construction.
 */
package com.sina.sina973.fragment;

import com.db4o.query.Predicate;
import com.sina.sina973.usergift.UserGiftRelatedModel;

class GiftRelatedFragment$5 extends Predicate<UserGiftRelatedModel> {
    final GiftRelatedFragment this$0;
    final String val$uid;
    
    GiftRelatedFragment$5(GiftRelatedFragment fragment, String uid) {
        super();
        this$0 = fragment;
        val$uid = uid;
    }
    
    @Override
    public boolean match(UserGiftRelatedModel model) {
        // The null check comes first so getAbsId is never called on a null record; the absId must
        // be non-null.
        return (model != null) && (model.getAbsId().equals(val$uid));
    }
}
