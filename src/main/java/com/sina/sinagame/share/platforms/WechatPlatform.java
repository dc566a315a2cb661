/*
 * Sends WeChat shares and runs the WeChat OAuth sign-in, storing the resulting account through
 * AccountManager. Each send path builds a request, hands it to the WeChat app, and registers a
 * PlatformAgent in ShareManager under the request's transaction id. The sign-in request made by
 * logout records authTransactionId. onAuthResponse needs that id, then starts AccessTokenTask on a
 * new thread, which leads to saveAccount, UserInfoTask and updateUserInfo in turn. Results reach
 * the caller only through the AuthorizeCallbackAdapter, and from the token step on they fire on
 * worker threads.
 */
package com.sina.sinagame.share.platforms;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.Toast;

import app.image.BitmapUtils;

import com.android.overlay.utils.LogUtils;
import com.sina.sinagame.share.ShareManager;
import com.sina.sinagame.share.callback.ShareEventMarker;
import com.sina.sinagame.share.callback.SharePlatform;
import com.sina.sinagame.share.entity.ShareParams;
import com.sina.sinagame.sharesdk.AuthorizeCallbackAdapter;
import com.sina.sinagame.sharesdk.PlatformAgent;
import com.sina.sinagame.usercredit.AccountItem;
import com.sina.sinagame.usercredit.AccountManager;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;

import org.json.JSONObject;

/**
 * 微信登录与分享平台
 *
 */
public class WechatPlatform extends BasePlatform {
    /**
     * Transaction id of the last sign-in request sent by logout. onAuthResponse uses it as the key
     * to take back that request's PlatformAgent, so it stays null until logout has sent a request.
     */
    protected String authTransactionId;

    /**
     * WeChat target for every message request this class builds. It is chat by default, and
     * WechatMomentPlatform replaces it with the timeline scene in its constructor.
     */
    protected int shareScene = SendMessageToWX.Req.WXSceneSession;

    public WechatPlatform(Activity activity,
            AuthorizeCallbackAdapter callbackAdapter) {
        super(activity, callbackAdapter);
        // 设置模块名称
        setType(PlatformType.Wechat);
    }

    /**
     * Builds a request id by appending the current time in milliseconds to the prefix: prefix img
     * at time 12345 gives img12345, and a null prefix gives just 12345. Two calls with the same
     * prefix in one millisecond return equal ids.
     */
    public static String newTransactionId(String prefix) {
        if (prefix == null) {
            return String.valueOf(System.currentTimeMillis());
        } else {
            return prefix + System.currentTimeMillis();
        }
    }

    @Override
    public boolean isAvailable() {
        return super.isAvailable();
    }

    @Override
    public void sendShare(ShareParams args) {
        // Sends args.img itself as an image message. Unlike share2 and invite2 it reads no title,
        // text or URL, and the thumbnail is scaled from the same bitmap without a null check.
        IWXAPI api = WXAPIFactory.createWXAPI(getActivity(),
                getPlatformInfo().getAppKey(), false);
        // On failure the toast and notifyAuthorizeMessage fire and no agent is registered.
        if (api == null || !api.isWXAppInstalled()) {
            Toast.makeText(getActivity(), "请安装微信客户端", Toast.LENGTH_SHORT).show();
            getShareCallback().notifyAuthorizeMessage(getType(), "请安装微信客户端");
            return;
        }

        WXImageObject imgObj = new WXImageObject(args.img);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        // img resize
        Bitmap curThumb = args.img;
        // The thumbnail is forced to exactly 100 by 200 pixels whatever the source shape, then
        // compressed with 32 * 1024 = 32768 as the limit argument.
        Bitmap resizedBitmap = Bitmap.createScaledBitmap(curThumb, 100, 200,
                true);
        msg.thumbData = BitmapUtils.compressBitmap(resizedBitmap, true,
                32 * 1024);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = newTransactionId("img");
        req.message = msg;
        req.scene = shareScene;

        LogUtils.d("WX", "MyPlatform: sendReq(" + req.transaction + ")");
        api.sendReq(req);

        // The agent is registered after sendReq under the same transaction id, so later lookups by
        // that id find it; the early return above registers nothing.
        ShareManager.getInstance().addWxAgent(
                req.transaction,
                new PlatformAgent(this, 5,
                        getShareCallback()));
    }

    @Override
    public void invite2(ShareParams params) {
        // 创建第三方的微信 API
        IWXAPI api = WXAPIFactory.createWXAPI(getActivity(),
                getPlatformInfo().getAppKey(), false);

        if (api == null || !api.isWXAppInstalled()) {
            Toast.makeText(getActivity(), "请安装微信客户端", Toast.LENGTH_SHORT).show();
            getShareCallback().notifyAuthorizeMessage(getType(), "请安装微信客户端");
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        // Unlike share2, invite2 passes params.text to the message without the 1000-character cut,
        // and it sends under the same userinfo prefix.
        webpage.webpageUrl = params.web_url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = params.title;
        msg.description = params.text;

        // bitmap
        Bitmap curThumb = params.img;
        // The thumbnail is optional here: a null params.img leaves thumbData unset, and the bitmap
        // is compressed at its own size rather than rescaled as in sendShare.
        if (curThumb != null) {
            // image data (32k in wechat)
            msg.thumbData = BitmapUtils.compressBitmap(curThumb, false,
                    32 * 1024);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = newTransactionId("userinfo");
        req.message = msg;
        req.scene = shareScene;

        LogUtils.d("WX", "MyPlatform: sendReq(" + req.transaction + ")");
        api.sendReq(req);

        ShareManager.getInstance().addWxAgent(
                req.transaction,
                new PlatformAgent(this, 7,
                        getShareCallback()));
    }

    @Override
    public void logout() {
        // Returns silently, with no toast or callback, when the activity is gone or finishing or
        // there is no platform info. The later steps show toasts on that activity and read the app
        // id from that info.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        PlatformInfo pi = getPlatformInfo();
        if (pi == null) {
            return;
        }
        // Unlike the share methods, this creates the API with signature checking switched on and
        // registers the app id before sending.
        IWXAPI api = WXAPIFactory.createWXAPI(getActivity(),
                getPlatformInfo().getAppKey(), true);
        if (api == null || !api.isWXAppInstalled()) {
            Toast.makeText(getActivity(), "请安装微信客户端", Toast.LENGTH_SHORT).show();
            getShareCallback().notifyAuthorizeMessage(getType(), "请安装微信客户端");
            return;
        }

        if (!api.registerApp(pi.getAppId())) {
            Toast.makeText(getActivity(), "注册微信客户端失败", Toast.LENGTH_SHORT).show();
            getShareCallback().notifyAuthorizeMessage(getType(), "注册微信客户端失败");
            return;
        }

        final SendAuth.Req req = new SendAuth.Req();
        // The id is kept in authTransactionId as well as used as the agent key, because
        // onAuthResponse takes no parameters and finds the agent through that field; a second call
        // overwrites it.
        authTransactionId = req.transaction = newTransactionId("userinfo");
        // Asks for the snsapi_userinfo scope; UserInfoTask later calls the userinfo endpoint with
        // the token this grant leads to.
        req.scope = "snsapi_userinfo";
        req.state = "";
        api.sendReq(req);
        LogUtils.d("WX", "SendAuthReq:" + req);

        ShareManager.getInstance().addWxAgent(
                req.transaction,
                new PlatformAgent(this, 1,
                        getShareCallback()));
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Continues sign-in after the reply. It takes the agent stored under authTransactionId from
     * ShareManager and, only if that agent carries a token, treats the token as the authorization
     * code and exchanges it on a new thread. With no agent or no token nothing happens and no
     * callback fires.
     */
    public void onAuthResponse() {
        PlatformAgent pa = ShareManager.getInstance().removeWxAgent(
                authTransactionId);
        if (pa != null && pa.getToken() != null) {
            // 使用token获取accesstoken和用户信息
            new Thread(new AccessTokenTask(getActivity(), getPlatform(),
                    getShareCallback(), pa.getToken())).start();
        }
    }

    @Override
    public void putExtra(String key, ShareEventMarker value) {
    }

    @Override
    public void authorize2() {
        // Removes the stored account on a new thread and reports value 2 to the callback from
        // there; nothing is sent to WeChat.
        new Thread(new Runnable() {

            @Override
            public void run() {
                removeAccount2(getActivity(), getPlatform(),
                        getShareCallback());
            }
        }).start();
    }

    @Override
    public void share2(ShareParams params) {
        // 创建第三方的微信 API
        IWXAPI api = WXAPIFactory.createWXAPI(getActivity(),
                getPlatformInfo().getAppKey(), false);

        if (api == null || !api.isWXAppInstalled()) {
            Toast.makeText(getActivity(), "请安装微信客户端", Toast.LENGTH_SHORT).show();
            getShareCallback().notifyAuthorizeMessage(getType(), "请安装微信客户端");
            return;
        }

        // 设置内容
        String text = params.text;
        // Texts longer than 1000 characters are cut to their first 1000, so a 1500-character text
        // becomes 1000. The cut is written back into params.text, so the caller's object changes
        // too.
        if (text != null && text.length() > 1000) {
            params.text = params.text.substring(0, 1000);
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = params.web_url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = params.title;
        msg.description = params.text;

        // bitmap
        Bitmap curThumb = params.img;
        if (curThumb != null) {
            // image data (32k in wechat)
            msg.thumbData = BitmapUtils
                    .compressBitmap(curThumb, false, 32 * 1024);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // share2 and invite2 use the same userinfo prefix as the sign-in request, so only the time
        // part tells their ids apart.
        req.transaction = newTransactionId("userinfo");
        req.message = msg;
        req.scene = shareScene;

        LogUtils.d("WX", "MyPlatform: sendReq(" + req.transaction + ")");
        api.sendReq(req);

        ShareManager.getInstance().addWxAgent(
                req.transaction,
                new PlatformAgent(this, 5,
                        getShareCallback()));
    }

    /**
     * Runs the code-for-token exchange on a worker thread. fetchAccessToken calls the access_token
     * endpoint, then calls the refresh_token endpoint with the refresh token it got, and saves the
     * account only when both answers parse.
     */
    protected class AccessTokenTask implements Runnable {
        Activity activity;

        SharePlatform target;

        AuthorizeCallbackAdapter callback;

        String authCode;

        public AccessTokenTask(Activity activity, SharePlatform target,
                AuthorizeCallbackAdapter callback, String authCode) {
            this.activity = activity;
            this.target = target;
            this.callback = callback;
            this.authCode = authCode;
        }

        protected void fetchAccessToken(String code) {
            String authorize = "";
            URLConnection authorize_connection = null;
            BufferedReader authorize_reader = null;
            try {
                // The app id, app secret and code go into the query string. The whole response
                // body is read as one string with its line breaks dropped.
                String authorize_url = "https://api.weixin.qq.com/sns/oauth2/access_token?"
                        + "appid="
                        + getPlatformInfo().getAppId()
                        + "&"
                        + "secret="
                        + getPlatformInfo().getAppSecret()
                        + "&"
                        + "code="
                        + code + "&" + "grant_type=authorization_code";
                authorize_connection = new URL(authorize_url).openConnection();
                authorize_reader = new BufferedReader(new InputStreamReader(
                        authorize_connection.getInputStream()));
                // On an empty body readLine returns null and toString throws. The catch turns that
                // into an empty string, as it does for any network error, and an empty string then
                // fails to parse below.
                authorize = "" + authorize_reader.readLine().toString();
                String line = "";
                while ((line = authorize_reader.readLine()) != null) {
                    authorize += line;
                }
            } catch (Exception e) {
                e.printStackTrace();
                authorize = "";
            } finally {
                if (authorize_reader != null) {
                    try {
                        authorize_reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // the response carries tokens, so only its size is logged
            LogUtils.d("WX", "authorize: " + authorize.length() + " chars");

            String accessToken = null;
            String refreshToken = null;
            String openid = null;
            String unionid = null;
            String expireTime = null;
            try {
                // getString throws on any absent key, and the catch then nulls all five values. A
                // response without unionid therefore fails just like one without access_token.
                JSONObject object = new JSONObject(authorize);
                accessToken = object.getString("access_token");
                refreshToken = object.getString("refresh_token");
                openid = object.getString("openid");
                unionid = object.getString("unionid");
                expireTime = object.getString("expires_in");
            } catch (Exception e) {
                e.printStackTrace();
                accessToken = null;
                refreshToken = null;
                openid = null;
                unionid = null;
                expireTime = null;
            }

            // refresh token
            try {
                // refresh access token
                String refresh_url = "https://api.weixin.qq.com/sns/oauth2/refresh_token?"
                        + "appid="
                        + getPlatformInfo().getAppId()
                        + "&"
                        + "refresh_token="
                        + refreshToken
                        + "&"
                        + "grant_type=refresh_token";

                // The refresh request still runs when the first step failed; refreshToken is then
                // concatenated as the text null. Its answer is only used for fixRefreshToken.
                URLConnection refresh_connection = new URL(refresh_url)
                        .openConnection();
                // Reuses authorize_reader: the first reader was already closed in the finally
                // above, and this one is closed in the finally below.
                authorize_reader = new BufferedReader(new InputStreamReader(
                        refresh_connection.getInputStream()));
                // The refresh response replaces the earlier response text. Any failure here
                // clears it to an empty string.
                authorize = "" + authorize_reader.readLine().toString();
                String line = "";
                while ((line = authorize_reader.readLine()) != null) {
                    authorize += line;
                }
            } catch (Exception e) {
                e.printStackTrace();
                authorize = "";
            } finally {
                if (authorize_reader != null) {
                    try {
                        authorize_reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // the response carries tokens, so only its size is logged
            LogUtils.d("WX", "refresh token: " + authorize.length() + " chars");
            String fixRefreshToken = null;
            try {
                JSONObject object = new JSONObject(authorize);
                // The refresh token from this second response, not the one from the first, is what
                // gets saved.
                fixRefreshToken = object.getString("refresh_token");
            } catch (Exception e) {
                e.printStackTrace();
            }

            boolean validToken = true;
            // unionid is not listed, yet it can only be null when the other first-step values are
            // too, because they are set and cleared together.
            if (accessToken == null || openid == null || expireTime == null
                    || fixRefreshToken == null) {
                validToken = false;
            }

            if (validToken) {
                saveAccount(activity, target, callback, openid, unionid, code,
                        accessToken, fixRefreshToken, expireTime);
            } else {
                if (callback != null) {
                    // Failure is reported from the worker thread with value 1, the same value
                    // saveAccount passes on success.
                    callback.onShareFailed(target, 1);
                }
            }

        }

        @Override
        public void run() {
            // 使用token获取accesstoken和用户信息
            fetchAccessToken(authCode);
        }

    }

    /**
     * Stores the account and reports success, then starts UserInfoTask to fill in profile data.
     * The callback therefore sees success with value 1 before the profile step reports 6 or a
     * failure.
     */
    protected void saveAccount(Activity activity, SharePlatform target,
            AuthorizeCallbackAdapter callback, String openid, String unionid,
            String code, String accessToken, String refreshToken,
            String expireTime) {
        Date dateLocate = new Date();
        // The default expiry is ten days ahead: 10 * 24 * 3600 * 1000 = 864,000,000 ms, which
        // still fits in int arithmetic.
        Date judgeExpireDate = new Date(dateLocate.getTime() + 10 * 24 * 3600
                * 1000);
        // expire date
        Long expireDateMilli = new Date().getTime();
        Date authorizeExpireDate = null;
        try {
            // expires_in is in seconds, so 7200 gives now + 7,200,000 ms. A non-numeric or null
            // value throws NumberFormatException, which the catch below absorbs.
            Long expireLong = Long.valueOf(expireTime) * 1000;
            Long distance = expireDateMilli + expireLong;
            authorizeExpireDate = new Date(distance);
        } catch (Exception e) {
            // an unparsable expiry keeps the ten-day default
        }

        if (authorizeExpireDate != null) {
            // Keeps the later of the two dates, so the stored expiry is never earlier than ten
            // days out; with 7200 seconds the ten-day date wins.
            judgeExpireDate = authorizeExpireDate.getTime() < judgeExpireDate
                    .getTime() ? judgeExpireDate : authorizeExpireDate;
        }
        // Sign-ins from both Wechat and WechatMoment are stored under the Wechat type name. An
        // empty or null openid skips storing, but success is still reported and UserInfoTask still
        // starts.
        if (openid != null && openid.length() > 0) {
            AccountManager.getInstance().addAccount(openid,
                    null, null, null, PlatformType.Wechat.name(), unionid,
                    accessToken, null, 1, dateLocate,
                    judgeExpireDate, null, false);
        }

        if (callback != null) {
            callback.onShareSucceeded(target,
                    1);
        }

        // network fetch account user info
        new Thread(new UserInfoTask(activity, target, callback, openid,
                accessToken)).start();
    }

    /**
     * Fetches the profile for an openid and access token on a worker thread. It passes the profile
     * to updateUserInfo only when every field is present and the returned openid matches.
     */
    public class UserInfoTask implements Runnable {
        Activity activity;

        SharePlatform target;

        AuthorizeCallbackAdapter callback;

        String openId;

        String accessToken;

        public UserInfoTask(Activity activity, SharePlatform target,
                AuthorizeCallbackAdapter callback, String openid,
                String accessToken) {
            this.activity = activity;
            this.target = target;
            this.callback = callback;
            this.openId = openid;
            this.accessToken = accessToken;
        }

        protected void fetchUserInfo(String openid, String accessToken) {
            String userInfo = "";
            URLConnection userInfoConnection = null;
            BufferedReader userInfoReader = null;
            try {
                String userInfo_url = "https://api.weixin.qq.com/sns/userinfo?"
                        + "access_token=" + accessToken + "&" + "openid="
                        + openid + "&" + "lang=zh_CN";
                userInfoConnection = new URL(userInfo_url).openConnection();
                userInfoReader = new BufferedReader(new InputStreamReader(
                        userInfoConnection.getInputStream()));
                // As in fetchAccessToken, an empty body or any I/O error leaves userInfo empty,
                // which makes the JSON parse below fail.
                userInfo = "" + userInfoReader.readLine().toString();
                String line = "";
                while ((line = userInfoReader.readLine()) != null) {
                    userInfo += line;
                }
            } catch (Exception e) {
                e.printStackTrace();
                userInfo = "";
            } finally {
                if (userInfoReader != null) {
                    try {
                        userInfoReader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            LogUtils.d("WX", "userinfo: " + userInfo);

            String accntOpenId = null;
            String accntNickName = null;
            String accntGender = null;
            String accntUserHeadImg = null;

            try {
                // Unlike fetchAccessToken, the catch resets nothing: fields read before a missing
                // key keep their values, but the null check below still rejects the result.
                JSONObject object = new JSONObject(userInfo);
                accntOpenId = object.getString("openid");
                accntNickName = object.getString("nickname");
                accntGender = object.getString("sex");
                accntUserHeadImg = object.getString("headimgurl");
            } catch (Exception e) {
                e.printStackTrace();
            }

            boolean validInfo = true;
            // judge if not error
            if (accntOpenId == null || accntNickName == null
                    || accntGender == null || accntUserHeadImg == null) {
                validInfo = false;
            }

            // compare with original openid
            if (!openid.equalsIgnoreCase(accntOpenId)) {
                validInfo = false;
            }

            if (validInfo) {
                updateUserInfo(activity, target, callback, openid,
                        accntUserHeadImg, accntNickName, accntGender);
            } else {
                if (callback != null) {
                    callback.onShareFailed(target,
                            1);
                }
            }
        }

        @Override
        public void run() {
            fetchUserInfo(openId, accessToken);
        }

    }

    protected void updateUserInfo(Activity activity, SharePlatform target,
            AuthorizeCallbackAdapter callback, String openid,
            String accntUserHeadImg, String accntNickName, String accntGender) {
        // Only sex value 2 maps to 2; everything else, such as 0 or 1, maps to 1.
        String gender = "2".equalsIgnoreCase(accntGender) ? String
                .valueOf(2) : String
                .valueOf(1);
        // update account info
        AccountItem item = AccountManager.getInstance().getAccount(openid);
        // Profile fields are written only when saveAccount stored the account; success with value
        // 6 is reported either way.
        if (item != null) {
            item.cloneAttributes().updateNickName(accntNickName)
                    .updateAvatar(accntUserHeadImg).updateGender(gender)
                    .submit();
        }

        if (callback != null) {
            callback.onShareSucceeded(target,
                    6);
        }
    }

    protected void removeAccount2(Activity activity, SharePlatform target,
            AuthorizeCallbackAdapter callback) {
        // Looks up the account id stored for the target's platform type and removes that account,
        // then reports value 2 from the calling thread.
        String uid = AccountManager.getInstance().getPlatformAccount(
                target.getType());
        AccountManager.getInstance().removeAccount(uid);
        if (callback != null) {
            callback.onShareSucceeded(target,
                    2);
        }
    }
}
