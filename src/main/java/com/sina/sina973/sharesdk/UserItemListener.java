package com.sina.sina973.sharesdk;

import com.android.overlay.BaseManagerInterface;
import com.android.overlay.BaseUIListener;

public interface UserItemListener extends BaseManagerInterface,
BaseUIListener{
    /**
     * Notifies listeners that the given user item has changed.
     */
    public void onUserItemChanged(UserItem userItem);

}
