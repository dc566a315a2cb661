package com.sina.sina973.fragment;

import com.db4o.query.Predicate;
import com.sina.sina973.returnmodel.EvreFenGameDetailModel;

/**
 * Unfiltered predicate over EvreFenGameDetailModel records; unlike most siblings it declares no
 * serialVersionUID.
 */
class ClassfiyFragment$5 extends Predicate<EvreFenGameDetailModel> {
    final ClassfiyFragment this$0;
    
    ClassfiyFragment$5(ClassfiyFragment fragment) {
        super();
        this$0 = fragment;
    }
    
    // Matches every stored record.
    @Override
    public boolean match(EvreFenGameDetailModel model) {
        return true;
    }
}
