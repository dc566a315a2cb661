package com.sina.sina973.sharesdk;

import com.android.overlay.BaseUIListener;

/**
 * UI callback when donate data for the given key changes.
 */
public interface UserDonateListener extends BaseUIListener{
    void onUserDonateChanged(String key);
}
