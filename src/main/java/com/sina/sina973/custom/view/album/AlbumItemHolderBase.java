/*
 * Base for item holders: it combines the content, release, binding and action callbacks with item
 * and view state accessors, and keeps the container that subclasses fill with views.
 */
package com.sina.sina973.custom.view.album;

import android.view.ViewGroup;

/**
 * item holder视图抽象出来
 */
public abstract class AlbumItemHolderBase implements ContentProvider, ReleaseCallback, ContentBinder, ActionCallback {

    protected ViewGroup container;

    public abstract void setContentListener(AlbumTextListener l);

    public abstract ItemState getItemState();

    public abstract void setItemState(ItemState state);

    public abstract void setViewState(ViewState viewState);

    public abstract void updateViewState(ViewState viewState);
}
