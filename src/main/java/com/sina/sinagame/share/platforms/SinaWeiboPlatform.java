/*
 * Runs Weibo SSO authorization and keeps the resulting account in AccountManager. logout() makes
 * sure the Weibo SDK is installed and then starts authorization through a new SsoHandler. The host
 * activity must forward onActivityResult to handleActivityResult(), or the handler never
 * completes. On a valid token AuthListener persists it, stores the account and reports code 1. It
 * then fetches the user profile on a background thread and reports code 6 on the UI thread.
 * authorize2() clears the stored token and the current account and reports code 2.
 */
package com.sina.sinagame.share.platforms;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.overlay.RunningEnvironment;
import com.sina.sinagame.share.entity.ShareParams;
import com.sina.sinagame.sharesdk.AuthorizeCallbackAdapter;
import com.sina.sinagame.usercredit.AccountItem;
import com.sina.sinagame.usercredit.AccountManager;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import app.image.HttpUtils;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class SinaWeiboPlatform extends BasePlatform {

    public SinaWeiboPlatform(Activity activity, AuthorizeCallbackAdapter shareCallback) {
        super(activity, shareCallback);
        setType(PlatformType.SinaWeibo);
    }

    /**
     * Weibo Authentication SDK
     * SsoHandler
     */
    protected SsoHandler ssoHandler;

    /**
     * Weibo Access Token
     * accessToken
     */
    public Oauth2AccessToken accessToken;

    @Override
    public void handleActivityResult(
            int requestCode,
            int resultCode,
            Intent data) {
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean isAvailable() {
        String weiboId = AccountManager.getInstance().getPlatformAccount(getType());
        return (weiboId != null && weiboId.length() > 0);
    }

    @Override
    public void logout() {
        // Authorization needs a live Activity, so a missing or finishing one ends the call with no
        // callback.
        if (getActivity() == null
                || getActivity().isFinishing()) {
            return;
        }

        try {
            // checkInit throws when the SDK is not installed yet; the catch installs it from
            // configured credentials, and with no configuration it returns without authorizing.
            WbSdk.checkInit();
        } catch (Exception e) {
            PlatformInfo platformInfo = PlatformManager.getInstance().getPlatformInfo(PlatformType.SinaWeibo);
            if (platformInfo != null) {
                String appKey = platformInfo.getAppKey();
                String redirectUrl = platformInfo.getRedirectUrl();
                String scope = platformInfo.getScope();
                AuthInfo authInfo = new AuthInfo(
                        RunningEnvironment.getInstance().getApplicationContext(),
                        appKey,
                        redirectUrl,
                        scope);
                WbSdk.install(
                        RunningEnvironment.getInstance().getApplicationContext(),
                        authInfo);
            } else {
                return;
            }
        }
        ssoHandler = new SsoHandler(getActivity());
        // Passing true makes a successful authorization also fetch and store the user profile.
        ssoHandler.authorize(new AuthListener(getActivity(), true));
    }

    @Override
    public void authorize2() {
        // Persisted token is cleared first, then the in-memory token is reset and the current
        // account removed, which reports code 2.
        AccessTokenKeeper.clear(getActivity());

        accessToken = new Oauth2AccessToken();
        removeCurrentAccount();
    }

    @Override
    public void clear() {
        // Delegates to logout(), so clear() starts authorization here instead of throwing as the
        // base class does.
        logout();
    }

    @Override
    public void sendShare(ShareParams shareParams) {
    }

    /**
     * fetchInfo decides whether onSuccess follows the account save with a profile request.
     */
    public class AuthListener implements WbAuthListener {

        private Activity activity;

        private boolean fetchInfo;

        public AuthListener(Activity activity) {
            this.activity = activity;
            this.fetchInfo = false;
        }

        public AuthListener(Activity activity, boolean fetchInfo) {
            this.activity = activity;
            this.fetchInfo = fetchInfo;
        }

        @Override
        public void onSuccess(Oauth2AccessToken token) {
            accessToken = token;
            // An invalid session persists nothing, shows no toast and fires no callback.
            if (accessToken.isSessionValid()) {
                AccessTokenKeeper.writeAccessToken(activity, accessToken);
                Toast.makeText(activity, "授权成功", Toast.LENGTH_SHORT).show();
                // Saving first stores the account under the uid, so updateUserProfile() can later
                // find it.
                saveAccountAndNotify();

                if (this.fetchInfo) {
                    fetchUserInfo();
                }
            }
        }

        @Override
        public void cancel() {
            Toast.makeText(activity, "取消授权", Toast.LENGTH_LONG).show();
            if (getShareCallback() != null) {
                // Cancellation is reported through onShareStarted with code 1.
                getShareCallback().onShareStarted(SinaWeiboPlatform.this.getPlatform(), 1);
            }
        }

        @Override
        public void onFailure(WbConnectErrorMessage errorMessage) {
            Toast.makeText(activity, errorMessage.getErrorMessage(), Toast.LENGTH_LONG).show();
            if (getShareCallback() != null) {
                getShareCallback().onShareFailed(getPlatform(), 1);
            }
        }
    }

    protected void saveAccountAndNotify() {
        String oId = accessToken.getUid();
        String token = accessToken.getToken();

        final Date curDate = new Date();
        // Default expiry is 10 days ahead: 10*24*60*60*1000 = 864,000,000 ms, which still fits in
        // an int.
        Date expiredDate = new Date(curDate.getTime() + 10 * 24 * 60 * 60 * 1000);
        try {
            Date expiredTime = new Date(accessToken.getExpiresTime());
            // The token's own expiry replaces the default only when it is at least as late, e.g. a
            // 30-day token wins, a 1-day token keeps the 10-day date.
            if (expiredTime != null
                    && expiredTime.getTime() >= expiredDate.getTime()) {
                expiredDate = expiredTime;
            }
        } catch (Exception e) {
            // do nothing
        }

        // An empty uid stores no account, but onShareSucceeded(…, 1) below still fires.
        if (oId != null && oId.length() > 0) {
            // Records the account with one login, the current time as first login and the chosen
            // expiry date.
            AccountManager.getInstance().addAccount(
                oId,
                null,
                null,
                null,
                PlatformType.SinaWeibo.name(),
                null,
                token,
                null,
                1,
                curDate,
                expiredDate,
                null,
                false);

            // Hook that does nothing in this class; subclasses can override it to keep their own
            // copy of the record.
            addAccountRecord(
                oId,
                null,
                null,
                null,
                PlatformType.SinaWeibo.name(),
                null,
                token,
                null,
                1, curDate, expiredDate, null, false);
        }

        if (getShareCallback() != null) {
            getShareCallback().onShareSucceeded(getPlatform(), 1);
        }
    }

    protected void removeCurrentAccount() {
        // Removes whichever account is current, not one looked up by the Weibo uid.
        String userId = AccountManager.getInstance().getCurrentAccount();
        AccountManager.getInstance().removeAccount(userId);

        if (getShareCallback() != null) {
            getShareCallback().onShareSucceeded(getPlatform(), 2);
        }
    }

    private void fetchUserInfo() {
        // The HTTP call runs off the UI thread; its result is posted back so JSON handling and
        // callbacks run on the UI thread.
        Thread runnable = new Thread(new Runnable() {
            @Override
            public void run() {
                String uid = accessToken.getUid();
                // users/show request keyed by the current token and uid; accessToken is read on
                // the worker thread.
                final String info = HttpUtils.get("https://api.weibo.com/2/users/show.json?access_token=" + accessToken.getToken()
                        + "&uid=" + uid);

                RunningEnvironment.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty response ends the flow silently, with neither onShareFailed nor
                        // onShareSucceeded.
                        if (!TextUtils.isEmpty(info)) {
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(info);
                                // A non-empty "error" or "error_code" field, or unparseable JSON,
                                // all report failure with code 6.
                                String error = jsonObject.optString("error");
                                String errorCode = jsonObject.optString("error_code");
                                if (!TextUtils.isEmpty(error)) {
                                    if (getShareCallback() != null) {
                                        getShareCallback().onShareFailed(SinaWeiboPlatform.this.getPlatform(), 6);
                                    }
                                } else if (!TextUtils.isEmpty(errorCode)) {
                                    if (getShareCallback() != null) {
                                        getShareCallback().onShareFailed(SinaWeiboPlatform.this.getPlatform(), 6);
                                    }
                                } else {
                                    updateUserProfile(jsonObject);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                if (getShareCallback() != null) {
                                    getShareCallback().onShareFailed(SinaWeiboPlatform.this.getPlatform(), 6);
                                }
                            }
                        }
                    }
                });

            }
        });
        runnable.start();
    }

    protected void updateUserProfile(JSONObject userInfo) {
        // user/show
        String avatar = userInfo.optString("avatar_large");
        String nickName = userInfo.optString("screen_name");
        String gender = userInfo.optString("gender");
        // Maps "f" in any case to "2" and every other value, including "m" or an empty string, to
        // "1".
        if (gender != null) {
            if ("f".equalsIgnoreCase(gender)) {
                gender = String.valueOf(2);
            } else {
                gender = String.valueOf(1);
            }
        } else {
            gender = "1";
        }
        boolean verified = userInfo.optBoolean("verified");
        String introduction = "";
        // Verified users get their verification reason as introduction; others get their profile
        // description.
        if (verified) {
            introduction = userInfo.optString("verified_reason");
        } else {
            introduction = userInfo.optString("description");
        }

        // update user profile
        String uid = accessToken.getUid();
        AccountItem item = AccountManager.getInstance().getAccount(uid);
        // The profile is only written when an account is already stored under this uid.
        // onShareSucceeded(…, 6) fires either way.
        if (item != null) {
            // Copies the stored attributes, applies all five profile fields and commits them in
            // one submit.
            item.cloneAttributes()
                .updateNickName(nickName)
                .updateAvatar(avatar)
                .updateGender(gender)
                .updateIntroduction(introduction)
                .updateVip(verified)
                .submit();
        }

        if (getShareCallback() != null) {
            getShareCallback().onShareSucceeded(getPlatform(), 6);
        }
    }

    /**
     * Empty hook called after addAccount with the same arguments; overriding it adds extra
     * persistence.
     */
    protected void addAccountRecord(
            String oId,
            String userId,
            String nickname,
            String credit,
            String platform,
            String platformUid,
            String token,
            String mobile,
            int loginTimes,
            Date firstLoginTime,
            Date lastLoginTime,
            String ssoCookies,
            boolean defaultAccount) {
    }

}
