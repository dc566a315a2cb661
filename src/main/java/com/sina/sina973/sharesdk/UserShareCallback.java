/*
 * Maps share SDK results to the adapter's notify methods by integer operation code, like the toast
 * variant but with no toasts. Codes 1 and 2 form one chain and codes 3 to 7 another, so each code
 * reaches at most one notify call and other codes are ignored.
 */
package com.sina.sina973.sharesdk;

import com.sina.sinagame.share.callback.SharePlatform;
import com.sina.sinagame.sharesdk.AuthorizeCallbackAdapter;
import com.sina.sinagame.usercredit.AccountManager;

public class UserShareCallback extends AuthorizeCallbackAdapter {

    @Override
    public void onShareSucceeded(SharePlatform platform, int operation) {
        if (1 == operation) {
            notifyAuthorizeSuccess(platform.getType());
        } else if (2 == operation) {
            notifyUnauthorizeSuccess(platform.getType());
        }

        if (3 == operation) {
            notifyLoginSuccess(platform.getType());
        } else if (4 == operation) {
            notifyLogoutSuccess(platform.getType());
        } else if (5 == operation) {
            notifyShareSuccess(platform.getType());
        } else if (7 == operation) {
            notifyInviteSuccess(platform.getType());
        } else if (6 == operation) {
            // For operation 6 the payload is AccountManager's current account rather than a
            // per-platform lookup, so the platform type does not change which account is passed.
            notifyUserInfoSuccess(platform.getType(), AccountManager.getInstance().getCurrentAccount());
        }
    }

    @Override
    public void onShareFailed(SharePlatform platform, int operation) {
        if (1 == operation) {
            notifyAuthorizeFail(platform.getType());
        } else if (2 == operation) {
            notifyUnauthorizeFail(platform.getType());
        }

        if (3 == operation) {
            notifyLoginFail(platform.getType());
        } else if (4 == operation) {
            notifyLogoutFail(platform.getType());
        } else if (5 == operation) {
            notifyShareFail(platform.getType());
        } else if (7 == operation) {
            notifyInviteFail(platform.getType());
        } else if (6 == operation) {
            notifyUserInfoFail(platform.getType());
        }
    }
}
