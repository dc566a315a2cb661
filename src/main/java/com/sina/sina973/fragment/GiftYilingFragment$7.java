/*
 * Picks the UserGiftYilingModel whose absId equals val$uid and whose account is the one
 * AccountManager reports as current; both comparisons ignore case.
 */
package com.sina.sina973.fragment;

import com.db4o.query.Predicate;
import com.sina.sina973.usergift.UserGiftYilingModel;
import com.sina.sinagame.usercredit.AccountManager;

class GiftYilingFragment$7 extends Predicate<UserGiftYilingModel> {
    final GiftYilingFragment this$0;
    final String val$uid;
    
    GiftYilingFragment$7(GiftYilingFragment fragment, String uid) {
        super();
        this$0 = fragment;
        val$uid = uid;
    }
    
    @Override
    public boolean match(UserGiftYilingModel model) {
        // Null records and records with no account are rejected before equalsIgnoreCase is called
        // on the account.
        if ((model == null) || (model.getAccount() == null))
            return false;
        String uid = model.getAccount();
        String id = model.getAbsId();
        // val$uid is compared with the record's absId, while the owner comes from AccountManager.
        // That lookup runs again on every call.
        return (uid.equalsIgnoreCase(AccountManager.getInstance().getCurrentAccount())) && (id.equalsIgnoreCase(val$uid));
    }
}
