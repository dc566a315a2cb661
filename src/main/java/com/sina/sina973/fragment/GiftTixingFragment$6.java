/*
 * Matches the UserGiftTixingModel whose absId is val$absid and whose account is the one
 * AccountManager reports as current; both comparisons ignore case.
 */
package com.sina.sina973.fragment;

import com.db4o.query.Predicate;
import com.sina.sina973.usergift.UserGiftTixingModel;
import com.sina.sinagame.usercredit.AccountManager;

class GiftTixingFragment$6 extends Predicate<UserGiftTixingModel> {
    final GiftTixingFragment this$0;
    final String val$absid;
    
    GiftTixingFragment$6(GiftTixingFragment fragment, String absid) {
        super();
        this$0 = fragment;
        val$absid = absid;
    }
    
    @Override
    public boolean match(UserGiftTixingModel model) {
        String uid = model.getAccount();
        String id = model.getAbsId();
        // There are no null checks, so each candidate needs a non-null account and absId. The
        // current account is looked up again on every call.
        return (uid.equalsIgnoreCase(AccountManager.getInstance().getCurrentAccount())) && (id.equalsIgnoreCase(val$absid));
    }
}
