package com.sina.sina973.sharesdk;

import com.android.overlay.BaseUIListener;

public interface UserInfoListener  extends BaseUIListener{

    /**
     * UI callback when the info of the given user changes.
     */
    public void onUserInfoChanged(String uid);
}
