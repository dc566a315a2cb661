package com.sina.sina973.mvpmodel.spelllist;

import com.sina.sina973.mvpmodel.ListCallback;

/**
 * Only appendList gets an empty body here. Subclasses supply the rest of ListCallback.
 */
public abstract class SpellBaseView implements ListCallback {
    @Override
    public void appendList(Object datas) {
    }
}
