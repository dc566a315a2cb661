/*
 * Accepts every stored WeiboFriendLoginTaskReturnModel, so a db4o native query over it returns the
 * whole extent unfiltered.
 */
package com.sina.sina973.fragment;

import com.db4o.query.Predicate;
import com.sina.sina973.returnmodel.WeiboFriendLoginTaskReturnModel;

class FirstLoginTaskFragment$3 extends Predicate<WeiboFriendLoginTaskReturnModel> {
    private static final long serialVersionUID = 1L;
    /**
     * Enclosing fragment, assigned once in the constructor.
     */
    final FirstLoginTaskFragment this$0;
    
    FirstLoginTaskFragment$3(FirstLoginTaskFragment fragment) {
        super();
        this$0 = fragment;
    }
    
    // Matches every stored record.
    @Override
    public boolean match(WeiboFriendLoginTaskReturnModel model) {
        return true;
    }
}
