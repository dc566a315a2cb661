package com.sina.sina973.sharesdk;

import com.android.overlay.BaseManagerInterface;

public interface UserInfoReceiveListener   extends BaseManagerInterface{
    /**
     * Delivers the account info received for a user id.
     */
    public void onUserInfoReceived(String uid, AccountInfo userInfo);

}
