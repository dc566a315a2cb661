/*
 * Matches UserGiftModel records whose absId is val$uid and whose ugType equals the name of
 * UGType.NORMAL.
 */
package com.sina.sina973.fragment;

import com.db4o.query.Predicate;
import com.sina.sina973.usergift.UGType;
import com.sina.sina973.usergift.UserGiftModel;

class GiftTabNewestFragment$5 extends Predicate<UserGiftModel> {
    final GiftTabNewestFragment this$0;
    final String val$uid;
    
    GiftTabNewestFragment$5(GiftTabNewestFragment fragment, String uid) {
        super();
        this$0 = fragment;
        val$uid = uid;
    }
    
    @Override
    public boolean match(UserGiftModel model) {
        // The type check is case-sensitive, unlike the equalsIgnoreCase filters elsewhere, and is
        // reached only after the id matches. A non-null ugType is required at that point.
        return (model != null) && (model.getAbsId().equals(val$uid)) && (model.getUgType().equals(UGType.NORMAL.name()));
    }
}
