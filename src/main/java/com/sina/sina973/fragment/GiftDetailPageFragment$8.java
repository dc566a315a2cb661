/*
 * Matches stored UserGiftDetailModel records whose absId equals the absId of val$model, the model
 * given at construction.
 */
package com.sina.sina973.fragment;

import com.db4o.query.Predicate;
import com.sina.sina973.usergift.UserGiftDetailModel;

class GiftDetailPageFragment$8 extends Predicate<UserGiftDetailModel> {
    final GiftDetailPageFragment this$0;
    final UserGiftDetailModel val$model;
    
    GiftDetailPageFragment$8(GiftDetailPageFragment fragment, UserGiftDetailModel model) {
        super();
        this$0 = fragment;
        val$model = model;
    }
    
    @Override
    public boolean match(UserGiftDetailModel model) {
        // Null records and records without an absId are rejected before equals is called.
        // val$model itself must be non-null.
        return (model != null) && (model.getAbsId() != null) && (model.getAbsId().equals(val$model.getAbsId()));
    }
}
