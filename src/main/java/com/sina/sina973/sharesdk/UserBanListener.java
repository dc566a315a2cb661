package com.sina.sina973.sharesdk;

import com.android.overlay.BaseUIListener;

/**
 * UI callback when a user is banned, with uid and message.
 */
public interface UserBanListener    extends BaseUIListener{
    void onUserBanned(String uid,String message);

}
