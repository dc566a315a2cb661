/*
 * Selects stored WeiboFriendLoginTaskReturnModel records whose absId equals the absId of val$data,
 * the record given at construction.
 */
package com.sina.sina973.fragment;

import com.db4o.query.Predicate;
import com.sina.sina973.returnmodel.WeiboFriendLoginTaskReturnModel;

class FirstLoginTaskFragment$2 extends Predicate<WeiboFriendLoginTaskReturnModel> {
    final FirstLoginTaskFragment this$0;
    final WeiboFriendLoginTaskReturnModel val$data;
    
    FirstLoginTaskFragment$2(FirstLoginTaskFragment fragment, WeiboFriendLoginTaskReturnModel data) {
        super();
        this$0 = fragment;
        val$data = data;
    }
    
    @Override
    public boolean match(WeiboFriendLoginTaskReturnModel model) {
        // No null checks here: every candidate needs a non-null absId, and the comparison is
        // case-sensitive.
        return model.getAbsId().equals(val$data.getAbsId());
    }
}
