/*
 * Translates share SDK callback results into the adapter's notify methods, choosing the method
 * from the platform type and an integer operation code. On failures of operations 1 and 6 it also
 * shows a short toast. Codes 1 and 2 are tested in one chain and codes 3 to 7 in another. The two
 * sets don't overlap, so a code reaches at most one notify call, and unlisted codes do nothing.
 */
package com.sina.sina973.sharesdk;

import android.widget.Toast;

import com.android.overlay.RunningEnvironment;
import com.sina.sinagame.share.callback.SharePlatform;
import com.sina.sinagame.share.platforms.PlatformType;
import com.sina.sinagame.sharesdk.AuthorizeCallbackAdapter;

public class ShareCallbackWithToast extends AuthorizeCallbackAdapter {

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
            // Operation 6 passes along the account that UserManager holds for that platform type,
            // looked up when the callback arrives.
            notifyUserInfoSuccess(platform.getType(),UserManager.getInstance().getPlatformAccount(platform.getType()));
        }
    }

    @Override
    public void onShareFailed(SharePlatform platform, int operation) {
        if (1 == operation) {
            // The toast is posted through RunningEnvironment, so it runs on the UI thread
            // whichever thread delivered the failure. The notify call below does not wait for it.
            RunningEnvironment.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(RunningEnvironment.getInstance().getApplicationContext(), "平台授权失败", Toast.LENGTH_SHORT).show();
                }
            });
            notifyAuthorizeFail(platform.getType());
        } else if (2 == operation) {
            notifyUnauthorizeFail(platform.getType());
        }

        if (3 == operation) {
            if (PlatformType.Wechat == platform.getType()) {
                RunningEnvironment.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
            notifyLoginFail(platform.getType());
        } else if (4 == operation) {
            notifyLogoutFail(platform.getType());
        } else if (5 == operation) {
            notifyShareFail(platform.getType());
        } else if (7 == operation) {
            notifyInviteFail(platform.getType());
        } else if (6 == operation) {
            RunningEnvironment.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(RunningEnvironment.getInstance().getApplicationContext(), "平台获取用户信息失败", Toast.LENGTH_SHORT).show();
                }
            });
            notifyUserInfoFail(platform.getType());
        }
    }
}
