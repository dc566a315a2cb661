/*
 * Callback contract for being told that a user's token expired.
 */
package com.sina.sina973.sharesdk;

import com.android.overlay.BaseUIListener;

/**
 * token过期时调用
 */
public interface TokenExpiryListener extends BaseUIListener{
    public void onUserTokenExpired(String guid);
}
