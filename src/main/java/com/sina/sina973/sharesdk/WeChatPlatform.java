/*
 * Adapts the WeChat platform to this app's user and account store. clear() sends a WeChat
 * authorization request and registers a PlatformAgent under its transaction id in ShareManager,
 * keyed so the reply can be matched. The saveAccount override adjusts the expiry, stores the
 * social account, reports code 1 and fetches the profile on a new thread; updateUserInfo then
 * patches the account and reports code 6. shareWXMiniProgram2 builds and sends a mini program
 * message and registers its own agent. Login state comes from UserManager, not from a WeChat
 * token.
 */
package com.sina.sina973.sharesdk;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.overlay.utils.LogUtils;
import com.sina.sina973.fresco.FrescoManager;
import com.sina.sinagame.share.ShareManager;
import com.sina.sinagame.share.callback.SharePlatform;
import com.sina.sinagame.share.entity.ShareParams;
import com.sina.sinagame.share.platforms.PlatformInfo;
import com.sina.sinagame.share.platforms.PlatformType;
import com.sina.sinagame.share.platforms.WechatPlatform;
import com.sina.sinagame.sharesdk.AuthorizeCallbackAdapter;
import com.sina.sinagame.sharesdk.PlatformAgent;
import com.sina.sinagame.usercredit.AccountItem;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Date;

import app.image.BitmapUtils;

public class WeChatPlatform extends WechatPlatform {

    public WeChatPlatform(Activity activity, AuthorizeCallbackAdapter callback) {
        super(activity, callback);
    }

    @Override
    public boolean isLoggedIn() {
        return UserManager.getInstance().isLogin();
    }

    @Override
    public void clear() {
        // Returns with no message when the activity is null or finishing.
        if (this.getActivity() == null || this.getActivity().isFinishing()) {
            return;
        }

        PlatformInfo platformInfo = getPlatformInfo();
        if (platformInfo == null) {
            return;
        }

        IWXAPI msgApi = WXAPIFactory.createWXAPI(this.getActivity(), this.getPlatformInfo().getAppKey(), true);
        // If the WeChat app isn't installed, the user sees a toast and the share callback gets the
        // same message.
        if (msgApi == null || !msgApi.isWXAppInstalled()) {
            Toast.makeText(this.getActivity(), "请安装微信客户端", Toast.LENGTH_SHORT).show();
            this.getShareCallback().notifyAuthorizeMessage(this.getType(), "请安装微信客户端");
            return;
        }

        platformInfo.getAppId();

        // registerApp must succeed before sendReq. On failure the flow stops with a toast and a
        // callback message.
        if (!msgApi.registerApp(platformInfo.getAppId())) {
            Toast.makeText(this.getActivity(), "注册微信客户端失败", Toast.LENGTH_SHORT).show();
            this.getShareCallback().notifyAuthorizeMessage(this.getType(), "注册微信客户端失败");
            return;
        }

        SendAuth.Req req = new SendAuth.Req();
        // The transaction id is kept in authTransactionId and used below as the key for the agent
        // in ShareManager.
        authTransactionId = req.transaction = newTransactionId("userinfo");
        req.scope = "snsapi_userinfo";
        req.state = "";
        msgApi.sendReq(req);

        LogUtils.d("WX", "SendAuthReq:" + req);
        // Code 1 marks this agent as the authorization request; the mini program share below
        // registers code 5.
        ShareManager.getInstance().addWxAgent(req.transaction, new PlatformAgent(this, 1, this.getShareCallback()));
    }

    @Override
    public void shareWXMiniProgram2(ShareParams params) {

        // A thumbnail is loaded from imgPath when one is given. A failed or null fetch keeps
        // whatever params.img already held.
        if (!TextUtils.isEmpty(params.imgPath)) {
            try {
                Bitmap bitmap = FrescoManager.getInstance().fetchBitmapByUrl(params.imgPath);
                if (bitmap != null) {
                    params.img = bitmap;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Unlike clear(), this path makes no registerApp call.
        IWXAPI msgApi = WXAPIFactory.createWXAPI(this.getActivity(), this.getPlatformInfo().getAppKey(), false);
        if (msgApi == null || !msgApi.isWXAppInstalled()) {
            Toast.makeText(this.getActivity(), "请安装微信客户端", Toast.LENGTH_SHORT).show();
            this.getShareCallback().notifyAuthorizeMessage(this.getType(), "请安装微信客户端");
            return;
        }

        String userName = "";
        if (params.wXMiniProgramObj != null) {
            userName = (String) params.wXMiniProgramObj.get("userName");
        }
        // A missing userName ends the share with only a toast, and the callback is not told.
        if (TextUtils.isEmpty(userName)) {
            Toast.makeText(this.getActivity(), "小程序原始id不正确", Toast.LENGTH_SHORT).show();
            return;
        }

        // The description is cut to its first 1000 characters.
        if (params.text != null && params.text.length() > 1000) {
            params.text = params.text.substring(0, 1000);
        }
        //分享小程序path
        String path = "";
        if (params.wXMiniProgramObj != null) {
            path = (String) params.wXMiniProgramObj.get("path");
        }

        // These casts unbox map values, so a non-null wXMiniProgramObj is expected to hold
        // withTicket and miniProgramType.
        boolean withShareTicket = false;
        if (params.wXMiniProgramObj != null) {
            withShareTicket = (boolean) params.wXMiniProgramObj.get("withTicket");
        }
        int miniprogramType = 0;
        if (params.wXMiniProgramObj != null) {
            miniprogramType = (int) params.wXMiniProgramObj.get("miniProgramType");
        }
        WXMiniProgramObject miniProgram = new WXMiniProgramObject();
        miniProgram.webpageUrl = params.web_url;
        miniProgram.miniprogramType = miniprogramType;
        miniProgram.userName = userName;     // 小程序原始id
        miniProgram.path = path;            //小程序页面路径
        miniProgram.withShareTicket = withShareTicket;
        WXMediaMessage wxMediaMessage = new WXMediaMessage(miniProgram);
        wxMediaMessage.title = params.title;                   // 小程序消息title
        wxMediaMessage.description = params.text;             // 小程序消息desc
        if (params.img != null) {
            // The thumbnail is compressed with a limit of 128*1024 = 131072 bytes.
            wxMediaMessage.thumbData = BitmapUtils.compressBitmap(params.img,false,128*1024);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = newTransactionId("miniProgram");
        req.message = wxMediaMessage;
        req.scene = shareScene;
        LogUtils.d("WX", "MyPlatform: sendReq(" + req.transaction + ")");
        msgApi.sendReq(req);
        // Registered with code 5 under this transaction id, so the reply for this share can be
        // matched to this platform.
        ShareManager.getInstance().addWxAgent(req.transaction, new PlatformAgent(this, 5, this.getShareCallback()));
    }


    @Override
    protected void saveAccount(Activity activity, SharePlatform platform, final AuthorizeCallbackAdapter callback, String openId, final String unionId, String scope, String accessToken, String refreshToken, String expires_in) {
        final Date nowDate = new Date();
        // Uses the same 10-day floor as the QQ flow: expires_in seconds are added to now, and
        // null, non-numeric or shorter values become now plus 864,000,000 ms. For example, 7200
        // gives two hours and is raised to ten days.
        final Date minExpireDate = new Date(nowDate.getTime() + (1000 * 3600 * 24 * 10));

        Long longTime = new Date().getTime();
        Date expireDate = null;
        try {
            longTime = (longTime + Long.valueOf(expires_in) * 1000);
            expireDate = new Date(longTime);
        } catch (Exception e) {
            expireDate = null;
        }

        if (null == expireDate || expireDate.getTime() < minExpireDate.getTime()) {
            expireDate = minExpireDate;
        }
        // A null or empty openId skips storage but still reports code 1 and fetches the profile.
        if (null != openId && openId.length() > 0) {
            UserManager.getInstance().addSocialAccount(openId, null, null, null, PlatformType.Wechat.name(), unionId, accessToken, null, 1, nowDate, expireDate, null, false);
        }

        if (callback != null) {
            callback.onShareSucceeded(platform, 1);
        }

        // 拉取用户信息
        new Thread(new UserInfoTask(activity, platform, callback, openId, accessToken)).start();
    }

    @Override
    protected void updateUserInfo(Activity activity, SharePlatform platform, AuthorizeCallbackAdapter callback, String openId, String avatar, String name, String sex) {
        // A WeChat sex of 2 stays 2; any other value, including 1, 0 or null, becomes 1.
        String gender = "2".equalsIgnoreCase(sex) ? String.valueOf(2) : String.valueOf(1);

        AccountItem account = UserManager.getInstance().getSocialAccount(openId);
        // If no account is stored for the openId, only the callback fires.
        if (null != account) {
            AccountItem update = account.cloneAttributes();
            update.updateNickName(name).updateAvatar(avatar).updateGender(gender);
            UserManager.getInstance().updateSocialAccount(update);
        }

        if (callback != null) {
            callback.onShareSucceeded(platform, 6);
        }
    }

}
