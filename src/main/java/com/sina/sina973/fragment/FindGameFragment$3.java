/*
 * Accepts every stored FindGameDataModel, so a db4o native query over it returns all such records.
 */
package com.sina.sina973.fragment;

import com.db4o.query.Predicate;
import com.sina.sina973.returnmodel.FindGameDataModel;

class FindGameFragment$3 extends Predicate<FindGameDataModel> {
    private static final long serialVersionUID = 1L;
    /**
     * Enclosing fragment, set once by the constructor.
     */
    final FindGameFragment this$0;
    
    FindGameFragment$3(FindGameFragment fragment) {
        super();
        this$0 = fragment;
    }
    
    // Matches every stored record.
    @Override
    public boolean match(FindGameDataModel model) {
        return true;
    }
}
