/*
 * db4o query predicate that matches stored UserGiftDetailModel objects whose abs id equals the
 * outer attacher's currentGiftId. That id is read at each match call rather than fixed at
 * construction.
 */
package com.sina.sina973.usergift;

import com.db4o.query.Predicate;

class YilingGiftPopupAttacher$3 extends Predicate<UserGiftDetailModel> {
    final YilingGiftPopupAttacher outer;

    YilingGiftPopupAttacher$3(final YilingGiftPopupAttacher outer) {
        super();
        this.outer = outer;
    }

    @Override
    public boolean match(final UserGiftDetailModel candidate) {
        if (candidate == null || candidate.getAbsId() == null)
            return false;
        // A null currentGiftId matches nothing, since equals(null) returns false.
        return candidate.getAbsId().equals(outer.currentGiftId);
    }
}
