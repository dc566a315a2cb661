/*
 * Matches stored EvreFenGameDetailModel records whose absId equals the absId of val$model, the
 * model given at construction.
 */
package com.sina.sina973.fragment;

import com.db4o.query.Predicate;
import com.sina.sina973.returnmodel.EvreFenGameDetailModel;

class ClassfiyFragment$4 extends Predicate<EvreFenGameDetailModel> {
    final ClassfiyFragment this$0;
    final EvreFenGameDetailModel val$model;
    
    ClassfiyFragment$4(ClassfiyFragment fragment, EvreFenGameDetailModel model) {
        super();
        this$0 = fragment;
        val$model = model;
    }
    
    @Override
    public boolean match(EvreFenGameDetailModel model) {
        String absId = model.getAbsId();
        // Calling equals on val$model's id lets a candidate with a null absId simply fail;
        // val$model's absId must be non-null.
        return val$model.getAbsId().equals(absId);
    }
}
