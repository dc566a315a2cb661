/*
 * db4o query predicate that matches stored UserGiftDetailModel objects whose abs id equals the abs
 * id of the model captured at construction. Candidates that are null or have a null abs id never
 * match.
 */
package com.sina.sina973.usergift;

import com.db4o.query.Predicate;

class YilingGiftPopupAttacher$2 extends Predicate<UserGiftDetailModel> {
    final YilingGiftPopupAttacher outer;
    final UserGiftDetailModel model;

    YilingGiftPopupAttacher$2(final YilingGiftPopupAttacher outer,
                              final UserGiftDetailModel model) {
        super();
        this.outer = outer;
        this.model = model;
    }

    @Override
    public boolean match(UserGiftDetailModel candidate) {
        if (candidate == null || candidate.getAbsId() == null)
            return false;
        // equals is called on the candidate's id, so a captured model whose abs id is null matches
        // nothing.
        return candidate.getAbsId().equals(model.getAbsId());
    }
}
