/*
 * Selects every non-null UserGiftModel whose ugType is UGType.NORMAL's name, compared while
 * ignoring case.
 */
package com.sina.sina973.fragment;

import com.db4o.query.Predicate;
import com.sina.sina973.usergift.UGType;
import com.sina.sina973.usergift.UserGiftModel;

class GiftTabNewestFragment$7 extends Predicate<UserGiftModel> {
    final GiftTabNewestFragment this$0;
    
    GiftTabNewestFragment$7(GiftTabNewestFragment fragment) {
        super();
        this$0 = fragment;
    }
    
    @Override
    public boolean match(UserGiftModel model) {
        // Calling equalsIgnoreCase on the constant lets a record with a null ugType simply fail.
        return (model != null) && (UGType.NORMAL.name().equalsIgnoreCase(model.getUgType()));
    }
}
