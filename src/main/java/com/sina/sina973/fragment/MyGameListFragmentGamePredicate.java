/*
 * Accepts each stored MyGameModel without inspecting it, null included, so a db4o query using it
 * returns all such objects.
 */
package com.sina.sina973.fragment;

import com.db4o.query.Predicate;
import com.sina.sina973.returnmodel.MyGameModel;

class MyGameListFragmentGamePredicate extends Predicate<MyGameModel> {
    private static final long serialVersionUID = 1L;
    final MyGameListFragment fragment;
 
    MyGameListFragmentGamePredicate(MyGameListFragment myGameListFragment) {
        this.fragment = myGameListFragment;
    }
    
    @Override
    public boolean match(MyGameModel hotNewsModel) {
        return true;
    }
}
