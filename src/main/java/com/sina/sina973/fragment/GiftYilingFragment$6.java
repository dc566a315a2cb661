/*
 * Matches UserGiftYilingModel records whose absId equals val$item's, ignoring case. Null records
 * and records without an absId also match.
 */
package com.sina.sina973.fragment;

import com.db4o.query.Predicate;
import com.sina.sina973.usergift.UserGiftYilingModel;

class GiftYilingFragment$6 extends Predicate<UserGiftYilingModel> {
    final GiftYilingFragment this$0;
    final UserGiftYilingModel val$item;
    
    GiftYilingFragment$6(GiftYilingFragment fragment, UserGiftYilingModel item) {
        super();
        this$0 = fragment;
        val$item = item;
    }
    
    @Override
    public boolean match(UserGiftYilingModel model) {
        // val$item must be non-null, since its absId is read whenever a candidate carries an
        // absId.
        return (model == null) || (model.getAbsId() == null) || (model.getAbsId().equalsIgnoreCase(val$item.getAbsId()));
    }
}
