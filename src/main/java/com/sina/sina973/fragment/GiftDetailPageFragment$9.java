/*
 * Selects UserGiftDetailModel records whose absId equals the enclosing fragment's absId field,
 * read on each call. Null records and null ids fail.
 */
package com.sina.sina973.fragment;

import com.db4o.query.Predicate;
import com.sina.sina973.usergift.UserGiftDetailModel;

class GiftDetailPageFragment$9 extends Predicate<UserGiftDetailModel> {
    final GiftDetailPageFragment this$0;
    
    GiftDetailPageFragment$9(GiftDetailPageFragment fragment) {
        super();
        this$0 = fragment;
    }
    
    @Override
    public boolean match(UserGiftDetailModel model) {
        return (model != null) && (model.getAbsId() != null) && (model.getAbsId().equals(this$0.absId));
    }
}
