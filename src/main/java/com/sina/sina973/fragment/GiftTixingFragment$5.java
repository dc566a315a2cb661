/*
 * Selects UserGiftTixingModel records for the enclosing fragment's user, comparing account with
 * user.getUid() while ignoring case.
 */
package com.sina.sina973.fragment;

import com.db4o.query.Predicate;
import com.sina.sina973.usergift.UserGiftTixingModel;

class GiftTixingFragment$5 extends Predicate<UserGiftTixingModel> {
    private static final long serialVersionUID = 1L;
    final GiftTixingFragment this$0;
    
    GiftTixingFragment$5(GiftTixingFragment fragment) {
        super();
        this$0 = fragment;
    }
    
    @Override
    public boolean match(UserGiftTixingModel model) {
        // Null records and records with no account also match, so only records tied to a different
        // account are left out. this$0.user must be set.
        return (model == null) || (model.getAccount() == null) || (model.getAccount().equalsIgnoreCase(this$0.user.getUid()));
    }
}
