/*
 * Matches non-null stored UserGiftModel records whose absId equals val$uid; the ugType is not
 * checked.
 */
package com.sina.sina973.fragment;

import com.db4o.query.Predicate;
import com.sina.sina973.usergift.UserGiftModel;

class GiftTabUpToDateFragment$5 extends Predicate<UserGiftModel> {
    final GiftTabUpToDateFragment this$0;
    final String val$uid;
    
    GiftTabUpToDateFragment$5(GiftTabUpToDateFragment fragment, String uid) {
        super();
        this$0 = fragment;
        val$uid = uid;
    }
    
    @Override
    public boolean match(UserGiftModel model) {
        // Null records are rejected before getAbsId is called; a non-null record still needs a
        // non-null absId.
        return (model != null) && (model.getAbsId().equals(val$uid));
    }
}
