/*
 * Selects UserGiftYilingModel records whose account equals the enclosing fragment's userInfo uid,
 * ignoring case.
 */
package com.sina.sina973.fragment;

import com.db4o.query.Predicate;
import com.sina.sina973.usergift.UserGiftYilingModel;

class GiftYilingFragment$8 extends Predicate<UserGiftYilingModel> {
    final GiftYilingFragment this$0;
    
    GiftYilingFragment$8(GiftYilingFragment fragment) {
        super();
        this$0 = fragment;
    }
    
    @Override
    public boolean match(UserGiftYilingModel model) {
        // Null records and records with no account are excluded; this$0.userInfo is read on each
        // call, so it must be set.
        return (model != null) && (model.getAccount() != null) && (model.getAccount().equalsIgnoreCase(this$0.userInfo.getUid()));
    }
}
