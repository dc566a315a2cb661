/*
 * Accepts every stored GameTestListReturnModel, so a db4o native query built on it returns all
 * such records unfiltered.
 */
package com.sina.sina973.fragment;

import com.db4o.query.Predicate;
import com.sina.sina973.returnmodel.GameTestListReturnModel;

class GiftGameTestListFragment$3 extends Predicate<GameTestListReturnModel> {
    private static final long serialVersionUID = 1L;
    /**
     * Enclosing fragment, assigned once in the constructor.
     */
    final GiftGameTestListFragment this$0;
    
    GiftGameTestListFragment$3(GiftGameTestListFragment fragment) {
        super();
        this$0 = fragment;
    }
    
    // Matches every stored record.
    @Override
    public boolean match(GameTestListReturnModel model) {
        return true;
    }
}
