/*
 * Selects UserGiftTixingModel records whose account equals this$0.user's uid, ignoring case.
 * Unlike GiftTixingFragment$5, null records and missing accounts are excluded.
 */
package com.sina.sina973.fragment;

import com.db4o.query.Predicate;
import com.sina.sina973.usergift.UserGiftTixingModel;

class GiftTixingFragment$7 extends Predicate<UserGiftTixingModel> {
    private static final long serialVersionUID = 1L;
    final GiftTixingFragment this$0;
    
    GiftTixingFragment$7(GiftTixingFragment fragment) {
        super();
        this$0 = fragment;
    }
    
    @Override
    public boolean match(UserGiftTixingModel model) {
        // this$0.user is read on every call, so it must be non-null when the query runs.
        return (model != null) && (model.getAccount() != null) && (model.getAccount().equalsIgnoreCase(this$0.user.getUid()));
    }
}
