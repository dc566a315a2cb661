/*
 * Shares text, an image and an optional video to Weibo, authorizing first when no valid stored
 * token exists. authorizeAndShare sets up the share and SSO handlers, then calls dispatchShare
 * directly or after SsoAuthCallback succeeds. When the data has a video URL and the network is up,
 * dispatchShare asks for storage permission and starts a VideoDownloadTask on a background thread.
 * That task posts runnables back to the UI thread, and they use the shared progressDialog and
 * cancelled fields to either call shareToWeibo or show the retry dialog. shareToWeibo builds a
 * WeiboMultiMessage from the media flags and sends it through shareHandler, so shareHandler must
 * be created before any share is sent.
 */
package com.sina.sina973.sharesdk;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.android.overlay.RunningEnvironment;
import com.sina.sina973.R;
import com.sina.sina973.bussiness.share.ShareSdkHolder;
import com.sina.sina973.bussiness.share.WeiboSdkInstaller;
import com.sina.sina973.custom.view.CustomAlertDialog;
import com.sina.sina973.fresco.FrescoManager;
import com.sina.sina973.utils.BitmapUtils;
import com.sina.sina973.utils.NetworkUtils;
import com.sina.sinagame.share.platforms.PlatformInfo;
import com.sina.sinagame.share.platforms.PlatformManager;
import com.sina.sinagame.share.platforms.PlatformType;
import com.sina.sinagame.share.platforms.SinaWeiboPlatform;
import com.sina.sinagame.sharesdk.AuthorizeCallbackAdapter;
import com.sina.sinagame.sharesdk.AuthorizeManager;
import com.sina.sinagame.sharesdk.SimpleActionListener;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.VideoSourceObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.sina.weibo.sdk.web.WeiboPageUtils;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Request;
import com.yanzhenjie.permission.SettingService;

import java.io.File;
import java.util.Date;
import java.util.List;

public class SinaWeiboShare extends SinaWeiboPlatform implements WbShareCallback {

    /**
     * Created in authorizeAndShare, or lazily in onNewIntent. shareToWeibo dereferences it, so it
     * must be set first.
     */
    private WbShareHandler shareHandler;
    /**
     * The three flags are recomputed by updateMediaFlags at the start of every shareToWeibo call,
     * so they only describe the data currently being shared.
     */
    private boolean hasText = false;
    private boolean hasImage = false;
    private boolean hasVideo = false;

    public SinaWeiboShare(Activity activity, AuthorizeCallbackAdapter cb) {
        super(activity, cb);
    }

    /**
     * Returns true only when a video URL is present and the network is available; the share then
     * continues later through the permission callback and the download. In every other case it
     * returns false so the caller shares immediately without video.
     */
    private boolean handleVideoDownload(final SinaWeiboShareMediaModel data) {

        if (!TextUtils.isEmpty(data.getVideoNetPath())) {
            if (NetworkUtils.isNetworkAvailable(RunningEnvironment.getInstance().getApplicationContext())) {
                PermissionListener permissiongListener = new PermissionListener() {

                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                        // Only a confirmed grant opens the progress dialog and starts the
                        // download.
                        if (AndPermission.hasPermission(getActivity(), grantedPermissions)) {
                            showDownloadProgress(data);
                        }
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        // A settings prompt is shown only when the permission is permanently
                        // denied.
                        if (AndPermission.hasAlwaysDeniedPermission(getActivity(), deniedPermissions)) {
                            showPermissionDeniedDialog();
                        }
                    }
                };
                Request request = AndPermission.with(getActivity());
                request.permission(Permission.STORAGE);
                request.callback(permissiongListener);
                request.start();
                // True is returned as soon as the permission request starts, before its outcome is
                // known.
                return true;
            }
        }
        return false;
    }

    /**
     * Each flag follows whether its field is non-empty. A video counts only by its local path, so
     * a video that was never downloaded is left out.
     */
    private void updateMediaFlags(final SinaWeiboShareMediaModel data) {
        if (!TextUtils.isEmpty(data.getContent())) {
            hasText = true;
        } else {
            hasText = false;
        }
        if (!TextUtils.isEmpty(data.getImg())) {
            hasImage = true;
        } else {
            hasImage = false;
        }
        if (!TextUtils.isEmpty(data.getVideoLocalPath())) {
            hasVideo = true;
        } else {
            hasVideo = false;
        }
    }

    /**
     * Holds whichever dialog is currently showing, either download progress or retry. The
     * UI-thread runnables dismiss it through this field.
     */
    CustomAlertDialog progressDialog;
    /**
     * Written by the cancel button on the UI thread and read by the download loop on its own
     * thread, which stops when it sees true.
     */
    boolean cancelled = false;

    private void showDownloadProgress(final SinaWeiboShareMediaModel data) {

        // Reset before each download so that a cancel from an earlier attempt does not stop this
        // one.
        cancelled = false;
        CustomAlertDialog.AlertDialogBuilder builder = new CustomAlertDialog.AlertDialogBuilder(getActivity());
        builder.setTitle("视频下载中...");
        builder.setMessage("微博分享可带视频，请耐心等待");
        // Cancelling only dismisses the dialog and sets the flag. The download thread notices it
        // on its next read loop iteration.
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                cancelled = true;
            }
        });
        progressDialog = builder.create();
        progressDialog.show();
        // The dialog is shown before the thread starts, so progressDialog is already set when any
        // runnable dismisses it.
        startVideoDownload(data);

    }

    /**
     * Offered after a failed or incomplete download. One button shares without video and the other
     * restarts the download.
     */
    final void showNetworkRetryDialog(final SinaWeiboShareMediaModel data) {
        CustomAlertDialog.AlertDialogBuilder builder = new CustomAlertDialog.AlertDialogBuilder(getActivity());
        builder.setMessage("网络不稳定，下载失败\n是否继续下载？");
        builder.setPositiveButton("不带视频分享", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Clearing the local path makes updateMediaFlags set hasVideo to false, so the
                // share goes out with text and image only.
                data.setVideoLocalPath(null);
                shareToWeibo(data);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("继续下载", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showDownloadProgress(data);
                dialog.dismiss();
            }
        });

        builder.setMessageTextSize(12.0F);
        progressDialog = builder.create();
        progressDialog.show();
    }

    /**
     * Network I/O runs on a plain new thread. Results come back through the UI-thread runnables
     * that VideoDownloadTask posts.
     */
    private void startVideoDownload(final SinaWeiboShareMediaModel data) {

        new Thread(new VideoDownloadTask(this, data)).start();
    }

    /**
     * With no image path, the launcher icon is used as the image.
     */
    private ImageObject buildImageObject(final SinaWeiboShareMediaModel data) {
        ImageObject imageObject = new ImageObject();
        if (data.getImg() != null) {
            // A path starting with /storage is decoded as a local file. Anything else is treated
            // as a URL and fetched through Fresco.
            if (data.getImg().startsWith("/storage")) {
                imageObject.setImageObject(BitmapFactory.decodeFile(data.getImg()));
            } else {
                Bitmap bitmap = BitmapUtils.toBitmap(FrescoManager.getInstance().fetchBitmapByUrl(data.getImg()));
                imageObject.setImageObject(bitmap);
            }
        } else {
            imageObject.setImageObject(BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.ic_launcher));
        }
        return imageObject;
    }

    /**
     * Null data or null content produces empty text instead of leaving the text null.
     */
    private TextObject buildTextObject(final SinaWeiboShareMediaModel data) {
        TextObject textObject = new TextObject();
        if (data != null && data.getContent() != null) {
            String text = data.getContent();
            // Longer text is cut to its first 2000 characters. For example, 2500 characters of
            // content yields characters 0 through 1999.
            if (text.length() > 2000) {
                //裁剪
                text = text.substring(0, 2000);
            }
            textObject.text = text;
        } else {
            textObject.text = "";
        }
        return textObject;
    }

    /**
     * Called only when hasVideo is true, so the local path is non-empty here.
     */
    private VideoSourceObject buildVideoObject(final SinaWeiboShareMediaModel data) {
        VideoSourceObject videoObject = new VideoSourceObject();
        String localPath = data.getVideoLocalPath();
        File file = new File(localPath);
        videoObject.videoPath = Uri.fromFile(file);
        return videoObject;
    }

    /**
     * Entry point used both after a valid stored token and after SSO succeeds.
     */
    final void dispatchShare(final SinaWeiboShareMediaModel data) {

        if (!handleVideoDownload(data)) {
            shareToWeibo(data);
            return;
        }

    }


    /**
     * Asks whether to open the app settings page for the storage permission, with buttons to go
     * there or cancel.
     */
    private void showPermissionDeniedDialog() {
        final SettingService settingService = AndPermission.defineSettingDialog(getActivity(), 0);
        CustomAlertDialog.AlertDialogBuilder builder = new CustomAlertDialog.AlertDialogBuilder(getActivity());
        builder.setMessage("需要获取手机的存储权限,你需要在设置中进行设置");
        builder.setTitle("没有相关权限");
        builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                settingService.execute();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("不了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                settingService.cancel();
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Recomputes the media flags first, so a video local path cleared earlier drops the video from
     * this message.
     */
    final void shareToWeibo(final SinaWeiboShareMediaModel data) {
        updateMediaFlags(data);

        final WeiboMultiMessage message = new WeiboMultiMessage();
        if (hasText) {
            message.textObject = buildTextObject(data);
        }
        if (hasImage) {
            message.imageObject = buildImageObject(data);
        }
        // A video is attached only when the installed Weibo client reports multi-image support.
        // Otherwise the message is sent at once without it.
        if (hasVideo && WbSdk.supportMultiImage(getActivity())) {
            PermissionListener permissiongListener = new PermissionListener() {
                @Override
                public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                    if (AndPermission.hasPermission(getActivity(), grantedPermissions)) {
                        message.videoSourceObject = buildVideoObject(data);
                    }
                    // The message is sent whether or not the grant check passes; the video object
                    // is added only when it does.
                    shareHandler.shareMessage(message, false);
                }

                @Override
                public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                    if (AndPermission.hasAlwaysDeniedPermission(getActivity(), deniedPermissions)) {
                        showPermissionDeniedDialog();
                    }
                    // A denied permission still sends the message, without video.
                    shareHandler.shareMessage(message, false);
                }
            };
            Request request = AndPermission.with(getActivity());
            request.permission(Permission.STORAGE);
            request.callback(permissiongListener);
            request.start();
        } else {
            // Sent synchronously when there is no video or the client lacks support.
            shareHandler.shareMessage(message, false);
        }
    }

    @Override
    public boolean isAvailable() {
        // Availability is defined as being logged in.
        return isLoggedIn();
    }

    /**
     * Does nothing when no Sina Weibo platform info is registered. Otherwise it opens the user's
     * main page using the registered app key, redirect url and scope.
     */
    public void openUserProfile(String uid, Activity activity) {
        PlatformInfo info = PlatformManager.getInstance().getPlatformInfo(PlatformType.SinaWeibo);
        if (info == null) {
            return;
        }
        String weiboAppkey = info.getAppKey();
        String weiboRedirect = info.getRedirectUrl();
        String weiboScope = info.getScope();
        WeiboPageUtils weiboPageUtils = WeiboPageUtils.getInstance(activity, new AuthInfo(activity, weiboAppkey, weiboRedirect, weiboScope));
        weiboPageUtils.startUserMainPage(uid);
    }

    public void authorizeAndShare(Object data) {
        // If the SDK check throws, the SDK is installed with the application context before any
        // handler is created.
        try {
            WbSdk.checkInit();
        } catch (Exception e) {
            WeiboSdkInstaller.install(RunningEnvironment.getInstance().getApplicationContext());
        }
        // Registers this object as the OAuth platform before authorization starts, so
        // authorization results are routed here.
        AuthorizeManager.getInstance().setOauthPlatform(this);
        // A new share handler is created on every call, using the current activity.
        shareHandler = new WbShareHandler(getActivity());
        shareHandler.registerApp();
        shareHandler.setProgressColor(0xffc4c4c4);
        ssoHandler = new SsoHandler(getActivity());

        // A stored token with a valid session skips authorization entirely. Data that is not a
        // SinaWeiboShareMediaModel is then ignored.
        accessToken = AccessTokenKeeper.readAccessToken(getActivity());
        if (accessToken.isSessionValid()) {

            if (data != null && data instanceof SinaWeiboShareMediaModel) {
                dispatchShare((SinaWeiboShareMediaModel) data);
                return;
            }


        } else {
            // SsoAuthCallback carries the data, and on success it calls dispatchShare with it.
            ssoHandler.authorize(new SsoAuthCallback(this,getActivity(),data));
        }
    }


    /**
     * Account removal runs on a new background thread, so the caller does not wait for it.
     */
    public void removeAccountInBackground() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                removeCurrentAccount();
            }
        }).start();

    }

    @Override
    public boolean isLoggedIn() {
        // Both the app user login and the AuthorizeManager authorization must hold.
        return UserManager.getInstance().isLogin() && AuthorizeManager.getInstance().isAuthorized();
    }

    /**
     * Records the account through the platform superclass, then mirrors it into UserManager. The
     * mirror keeps only the uid, access token, username and the two expiry dates, with the int
     * argument fixed to 1.
     */
    @Override
    protected void addAccountRecord(String platformUid, String nickname, String avatar, String bkImage, String accessToken, String refreshToken, String username, String password, int p, Date accessTokenExpire, Date refreshTokenExpire, String extra, boolean fromScratch) {

        super.addAccountRecord(platformUid, nickname, avatar, bkImage, accessToken, refreshToken, username, password, p, accessTokenExpire, refreshTokenExpire, extra, fromScratch);
        UserManager.getInstance().addSocialAccount(platformUid, null, null, null, accessToken, null, username, null, 1, accessTokenExpire, refreshTokenExpire, null, false);

    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Creates the handler when the share came back into a fresh instance where
        // authorizeAndShare never ran.
        if (shareHandler == null) {
            shareHandler = new WbShareHandler(getActivity());
            shareHandler.registerApp();
            shareHandler.setProgressColor(0xff33b5e5);
        }

        Bundle extras = intent.getExtras();
        // Only intents whose extras carry the _weibo_resp_errcode key are treated as share results
        // and routed to this object's WbShareCallback methods.
        if (extras != null && extras.get("_weibo_resp_errcode") != null)
            shareHandler.doResultIntent(intent, this);
    }

    @Override
    public void onWbShareSuccess() {
        SimpleActionListener simpleActionListener = ShareSdkHolder.getInstance().getShareSdk();
        if (simpleActionListener != null) {
            simpleActionListener.onCancel(PlatformType.SinaWeibo);
        }
    }

    @Override
    public void onWbShareCancel() {
        // Cancel and failure are shown only as long toasts, with no listener notified.
        Toast.makeText(getActivity(), "取消分享！", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onWbShareFail() {
        Toast.makeText(getActivity(),
                "分享失败！",
                Toast.LENGTH_LONG).show();
    }
}
