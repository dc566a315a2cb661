/*
 * Matches UserGiftModel records whose absId is val$uid and whose ugType equals the name of
 * UGType.HOT.
 */
package com.sina.sina973.fragment;

import com.db4o.query.Predicate;
import com.sina.sina973.usergift.UGType;
import com.sina.sina973.usergift.UserGiftModel;

class GiftTabNewestFragment$6 extends Predicate<UserGiftModel> {
    final GiftTabNewestFragment this$0;
    final String val$uid;
    
    GiftTabNewestFragment$6(GiftTabNewestFragment fragment, String uid) {
        super();
        this$0 = fragment;
        val$uid = uid;
    }
    
    @Override
    public boolean match(UserGiftModel model) {
        // The type check is case-sensitive and is reached only after the id matches; from that
        // point the record needs a non-null ugType.
        return (model != null) && (model.getAbsId().equals(val$uid)) && (model.getUgType().equals(UGType.HOT.name()));
    }
}
