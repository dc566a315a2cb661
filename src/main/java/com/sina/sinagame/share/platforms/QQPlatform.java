/*
 * Connects the app to QQ through the Tencent SDK for sharing, inviting, login and account removal.
 * sendShare, share2 and invite2 register this platform with ShareManager, then build a Bundle on a
 * new thread and call shareToQQ. SDK listeners forward each outcome to the
 * AuthorizeCallbackAdapter as started, succeeded or failed, with a fixed code per listener. Share
 * results that arrive at the Activity are handed to the SDK through handleActivityResult. logout
 * starts a login whose listener calls bindAccount to store the account; bindAccount then requests
 * the profile and updates nickname, avatar and gender. authorize2 removes the stored account.
 */
package com.sina.sinagame.share.platforms;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.overlay.RunningEnvironment;
import com.android.overlay.utils.LogUtils;
import com.sina.sinagame.share.ShareManager;
import com.sina.sinagame.share.callback.ShareEventMarker;
import com.sina.sinagame.share.callback.SharePlatform;
import com.sina.sinagame.share.entity.ShareParams;
import com.sina.sinagame.sharesdk.AuthorizeCallbackAdapter;
import com.sina.sinagame.usercredit.AccountItem;
import com.sina.sinagame.usercredit.AccountManager;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.Date;

import org.json.JSONObject;

public class QQPlatform extends BasePlatform {

    /**
     * Created once in the constructor from the platform app id and the application context. The
     * share and invite tasks use it, while logout builds its own instance.
     */
    protected Tencent tencent;

    /**
     * Sent as req_type and cflag by the invite and link-share tasks; nothing here changes them, so
     * they stay 1 and 0.
     */
    private int reqType = 1;
    private int cFlag = 0;

    public QQPlatform(Activity activity, AuthorizeCallbackAdapter callback) {
        super(activity, callback);
        setType(PlatformType.QQ);
        tencent = Tencent.createInstance(getPlatformInfo().getAppId(), RunningEnvironment
                .getInstance().getApplicationContext());
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are dropped, so a cancelled activity result never reaches a
        // listener through this path. Request codes other than the three below are ignored as
        // well.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 11101) {
                // login result, no listener needed
                Tencent.onActivityResultData(requestCode, resultCode, data, null);
            } else if (requestCode == 10103 || requestCode == 10104) {
                // QQ / QZone share result
                Tencent.onActivityResultData(requestCode, resultCode, data, new QQShareListener(
                        getActivity(), getPlatform(), getShareCallback()));
            }
        }
    }

    @Override
    public boolean isAvailable() {
        return super.isAvailable();
    }

    @Override
    public void sendShare(ShareParams params) {
        LogUtils.d("SHAREIMG", "QQ.share()");
        // Registers this platform with ShareManager before the work starts. Bundle building and
        // the SDK call then run on a new thread, so the caller returns at once.
        ShareManager.getInstance().setSharePlatform(this);
        Thread thread = new Thread(new QQShareTask(params));
        thread.start();
    }

    @Override
    public void invite2(ShareParams params) {
        LogUtils.d("SHARE", "QQ.invite()");
        ShareManager.getInstance().setSharePlatform(this);
        Thread thread = new Thread(new QQInviteTask(params));
        thread.start();
    }

    /**
     * Builds the same link bundle as QQShareParamsTask but answers through QQInviteListener, so
     * outcomes are reported with code 7 instead of 5.
     */
    public class QQInviteTask implements Runnable {

        ShareParams params;

        public QQInviteTask(ShareParams params) {
            this.params = params;
        }

        @Override
        public void run() {
            Bundle bundle = new Bundle();
            bundle.putString("title", params.getTitle());
            bundle.putString("targetUrl", params.getWeb_url());
            bundle.putString("summary", params.getText());
            bundle.putString("imageUrl", params.getImgUrl());
            bundle.putString("appName", params.getAppname());
            bundle.putInt("req_type", reqType);
            bundle.putInt("cflag", cFlag);
            // With no Tencent instance the task ends quietly and no callback is made.
            if (tencent != null) {
                LogUtils.d("SHARE", "qqShare.inviteToQQ");
                tencent.shareToQQ(getActivity(), bundle, new QQPlatform.QQInviteListener(
                        getActivity(), getPlatform(), getShareCallback()));
            }
        }

    }

    /**
     * Image-only share used by sendShare: only the path from getImgUrl goes into the bundle, under
     * imageLocalUrl. Title, text and link are not sent.
     */
    protected class QQShareTask implements Runnable {

        ShareParams params;

        public QQShareTask(ShareParams params) {
            this.params = params;
        }

        @Override
        public void run() {
            Bundle bundle = new Bundle();
            bundle.putString("imageLocalUrl", params.getImgUrl());
            // image-only share
            bundle.putInt("req_type", 5);
            if (tencent != null) {
                LogUtils.d("SHARE", "qqShare.shareToQQ");
                tencent.shareToQQ(getActivity(), bundle, new QQPlatform.QQShareListener(
                        getActivity(), getPlatform(), getShareCallback()));
            }
        }

    }

    /**
     * Link share used by share2: title, target URL, summary, image URL and app name plus the
     * req_type and cflag fields; outcomes are reported with code 5.
     */
    protected class QQShareParamsTask implements Runnable {

        ShareParams params;

        public QQShareParamsTask(ShareParams params) {
            this.params = params;
        }

        @Override
        public void run() {
            Bundle bundle = new Bundle();
            bundle.putString("title", params.getTitle());
            bundle.putString("targetUrl", params.getWeb_url());
            bundle.putString("summary", params.getText());
            bundle.putString("imageUrl", params.getImgUrl());
            bundle.putString("appName", params.getAppname());
            bundle.putInt("req_type", reqType);
            bundle.putInt("cflag", cFlag);
            if (tencent != null) {
                LogUtils.d("SHARE", "qqShare.shareToQQ");
                tencent.shareToQQ(getActivity(), bundle, new QQPlatform.QQShareListener(
                        getActivity(), getPlatform(), getShareCallback()));
            }
        }
    }

    /**
     * Maps the SDK's three outcomes onto the callback with code 7: cancel goes to onShareStarted,
     * complete to onShareSucceeded and error to onShareFailed. Each is skipped when the callback
     * is null, and neither the response nor the UiError is read.
     */
    protected class QQInviteListener implements IUiListener {

        Activity activity;

        SharePlatform platform;

        AuthorizeCallbackAdapter callback;

        public QQInviteListener(Activity activity, SharePlatform platform,
                AuthorizeCallbackAdapter callback) {
            this.activity = activity;
            this.platform = platform;
            this.callback = callback;
        }

        @Override
        public void onCancel() {
            LogUtils.d("SHARE", "QQInviteListener:onCancel");
            if (callback != null) {
                callback.onShareStarted(platform, 7);
            }
        }

        @Override
        public void onComplete(Object response) {
            LogUtils.d("SHARE", "QQInviteListener:onComplete");
            if (callback != null) {
                callback.onShareSucceeded(platform, 7);
            }

        }

        @Override
        public void onError(UiError e) {
            LogUtils.d("SHARE", "QQInviteListener:onError");
            if (callback != null) {
                callback.onShareFailed(platform, 7);
            }
        }
    }

    /**
     * Same mapping as QQInviteListener but with code 5. handleActivityResult also creates one for
     * request codes 10103 and 10104.
     */
    protected class QQShareListener implements IUiListener {

        Activity activity;

        SharePlatform platform;

        AuthorizeCallbackAdapter callback;

        public QQShareListener(Activity activity, SharePlatform platform,
                AuthorizeCallbackAdapter callback) {
            this.activity = activity;
            this.platform = platform;
            this.callback = callback;
        }

        @Override
        public void onCancel() {
            LogUtils.d("SHARE", "QQShareListener:onCancel");
            if (callback != null) {
                callback.onShareStarted(platform, 5);
            }
        }

        @Override
        public void onComplete(Object response) {
            LogUtils.d("SHARE", "QQShareListener:onComplete");
            if (callback != null) {
                callback.onShareSucceeded(platform, 5);
            }

        }

        @Override
        public void onError(UiError e) {
            LogUtils.d("SHARE", "QQShareListener:onError");
            if (callback != null) {
                callback.onShareFailed(platform, 5);
            }
        }

    }

    @Override
    public void logout() {
        // Returns without any callback when there is no live Activity or no platform info.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        PlatformInfo platformInfo = getPlatformInfo();
        if (platformInfo == null) {
            return;
        }
        // A fresh Tencent bound to the Activity starts an SDK login with scope "all", and
        // QQLoginListener receives its result.
        Tencent tencent = Tencent.createInstance(platformInfo.getAppId(), getActivity());
        tencent.login(getActivity(), "all", new QQLoginListener(getActivity(), getPlatform(),
                getShareCallback()));
    }

    /**
     * Cancel reports code 1 through onShareStarted and error reports it through onShareFailed. A
     * complete response is parsed and, if usable, handed to bindAccount.
     */
    public class QQLoginListener implements IUiListener {

        Activity activity;

        SharePlatform platform;

        AuthorizeCallbackAdapter callback;

        public QQLoginListener(Activity activity, SharePlatform platform,
                AuthorizeCallbackAdapter callback) {
            this.activity = activity;
            this.platform = platform;
            this.callback = callback;
        }

        @Override
        public void onCancel() {
            if (callback != null) {
                callback.onShareStarted(platform, 1);
            }
        }

        @Override
        public void onComplete(Object response) {
            String ruid = null;
            String token = null;
            String expires = null;
            // Each field is read in its own try, so a missing key, which makes org.json's
            // getString throw, leaves only that value null. A response that is not a JSONObject
            // leaves all three null.
            if (response != null && response instanceof JSONObject) {
                JSONObject json = (JSONObject) response;
                try {
                    ruid = json.getString("openid");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    token = json.getString("access_token");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    expires = json.getString("expires_in");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            LogUtils.d("UI", "id=[" + ruid + "], protocol=[QQ]");

            // openid and access_token are both required. expires_in may be null because
            // bindAccount falls back to the ten-day floor. The outer getActivity, getPlatform and
            // getShareCallback are passed on, not this listener's stored fields.
            if (null == token || token.length() <= 0 || null == ruid || ruid.length() <= 0) {
                if (callback != null) {
                    callback.onShareFailed(platform, 1);
                }
            } else {
                bindAccount(getActivity(), getPlatform(), getShareCallback(), ruid, token, expires);
            }
        }

        public void bindAccount(Activity activity, SharePlatform platform,
                AuthorizeCallbackAdapter callback, String ruid, String token, String expires) {
            QQPlatform.this.bindAccount(activity, platform, callback, ruid, token, expires);
        }

        @Override
        public void onError(UiError e) {
            if (callback != null) {
                callback.onShareFailed(platform, 1);
            }
        }

    }

    /**
     * Receives the profile requested by bindAccount and holds the openid of the bound account, so
     * the profile lands on the matching AccountManager entry. Cancel reports code 6 through
     * onShareStarted; errors and bad responses go through onShareFailed.
     */
    public class QQUserInfoListener implements IUiListener {

        Activity activity;

        SharePlatform platform;

        AuthorizeCallbackAdapter callback;

        String ruid;

        public QQUserInfoListener(Activity activity, SharePlatform platform,
                AuthorizeCallbackAdapter callback, String ruid) {
            this.activity = activity;
            this.platform = platform;
            this.callback = callback;
            this.ruid = ruid;
        }

        @Override
        public void onCancel() {
            if (callback != null) {
                callback.onShareStarted(platform, 6);
            }
        }

        @Override
        public void onComplete(Object response) {
            // A null or non-JSONObject response fails with code 6 before any parsing.
            if (response == null || !(response instanceof JSONObject)) {
                if (callback != null) {
                    callback.onShareFailed(platform, 6);
                }
                return;
            }
            JSONObject json = (JSONObject) response;
            String ret = null;
            try {
                ret = json.getString("ret");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Only a ret of "0" counts as success; getString also returns a numeric ret as text. A
            // missing ret stays null and fails with code 6.
            if (String.valueOf(0).equalsIgnoreCase(ret)) {
                String qqIconUrl = null;
                try {
                    qqIconUrl = json.getString("figureurl_qq_2");
                } catch (Exception e) {
                    e.printStackTrace();

                }
                // figureurl_qq_2 is preferred, and figureurl_qq_1 is tried only when the first is
                // missing or empty. If both are missing the avatar stays null.
                if (qqIconUrl == null || qqIconUrl.length() == 0) {
                    try {
                        qqIconUrl = json.getString("figureurl_qq_1");
                    } catch (Exception e) {
                        e.printStackTrace();
                        qqIconUrl = null;
                    }
                }
                String name = null;
                try {
                    name = json.getString("nickname");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String gender = null;
                try {
                    gender = json.getString("gender");
                } catch (Exception e) {
                    e.printStackTrace();

                }
                // nickname and gender may be null here and are passed on unchanged.
                updateProfile(activity, platform, callback, ruid, qqIconUrl, name, gender);
            } else {
                if (callback != null) {
                    callback.onShareFailed(platform, 6);
                }
            }
        }

        protected void updateProfile(Activity activity, SharePlatform platform,
                AuthorizeCallbackAdapter callback, String ruid, String qqIconUrl, String name,
                String gender) {
            QQPlatform.this.updateAccountProfile(activity, platform, callback, ruid, qqIconUrl,
                    name, gender);
        };

        @Override
        public void onError(UiError e) {
            if (callback != null) {
                callback.onShareFailed(platform, 6);
            }
        }

    }

    @Override
    public void share2(ShareParams params) {
        LogUtils.d("SHARE", "QQ.share()");
        // Same threading and registration as sendShare, but runs the link-share task.
        ShareManager.getInstance().setSharePlatform(this);
        Thread thread = new Thread(new QQShareParamsTask(params));
        thread.start();
    }

    @Override
    public void authorize2() {
        // Runs unbindAccount on a new thread, so the account removal and the code 2 callback
        // happen off the caller's thread.
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                unbindAccount(getActivity(), getPlatform(), getShareCallback());
            }
        });
        thread.start();
    }

    /**
     * Stores the login and reports success with code 1, then asks the SDK for the user's profile,
     * which later reports code 6 through QQUserInfoListener. One login can therefore produce two
     * success callbacks.
     */
    protected void bindAccount(Activity activity, SharePlatform platform,
            AuthorizeCallbackAdapter callback, String ruid, String token, String expires) {
        Date n = new Date();
        // expiry is at least ten days from now
        Date d = new Date(n.getTime() + (10 * 24 * 60 * 60 * 1000L));
        Date e;
        try {
            // expires_in is in seconds. "7776000" gives now plus 7,776,000,000 ms, about 90 days,
            // which is past the ten-day floor and is kept. "3600" gives one hour and is replaced
            // by d. Null or non-numeric text throws, e becomes null and d is used.
            Long expireTime = Long.valueOf(expires);
            Long ne = new Date().getTime() + expireTime * 1000;
            e = new Date(ne);
        } catch (Exception ex) {
            e = null;
        }
        if (e == null || e.getTime() < d.getTime()) {
            e = d;
        }

        // The SDK token gets the raw expires string, not the clamped date e, so its expiry can
        // differ from the one stored in AccountManager.
        QQToken qqToken = new QQToken(getPlatformInfo().getAppId());
        qqToken.setAccessToken(token, expires);
        qqToken.setOpenId(ruid);

        // An empty openid skips storing the account but still reports success and still requests
        // the profile.
        if (null != ruid && ruid.length() > 0) {
            AccountManager.getInstance().addAccount(ruid, null, null, null,
                    PlatformType.QQ.name(), null, token, null,
                    1, n, e, null, false);
        }
        if (callback != null) {
            callback.onShareSucceeded(platform, 1);
        }
        UserInfo info = new UserInfo(getActivity(), qqToken);
        QQUserInfoListener uiListener = new QQUserInfoListener(activity, platform, callback, ruid);
        info.getUserInfo(uiListener);
    }

    protected void updateAccountProfile(Activity activity, SharePlatform platform,
            AuthorizeCallbackAdapter callback, String ruid, String qqIconUrl, String name,
            String gender) {
        // A gender equal to the fixed literal maps to "2"; any other value, including null, maps
        // to "1".
        String g = "\u5973".equalsIgnoreCase(gender) ? String
                .valueOf(2) : String
                .valueOf(1);
        AccountItem item = AccountManager.getInstance().getAccount(ruid);
        // When no account is stored for this openid nothing is updated, but success code 6 is
        // still reported.
        if (item != null) {
            item.cloneAttributes().updateNickName(name).updateAvatar(qqIconUrl).updateGender(g)
                    .submit();
        }
        if (callback != null) {
            callback.onShareSucceeded(platform, 6);
        }
    }

    protected void unbindAccount(Activity activity, SharePlatform platform,
            AuthorizeCallbackAdapter callback) {
        // Finds the account id stored for this platform's type and removes it, then reports code
        // 2.
        String ruid = AccountManager.getInstance().getPlatformAccount(platform.getType());
        AccountManager.getInstance().removeAccount(ruid);
        if (callback != null) {
            callback.onShareSucceeded(platform, 2);
        }
    }

    /**
     * Ignores both the key and the marker.
     */
    @Override
    public void putExtra(String key, ShareEventMarker value) {
    }

}
