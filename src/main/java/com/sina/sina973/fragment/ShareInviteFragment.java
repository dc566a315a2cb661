/*
 * Builds an invite screen whose rows invite contacts, invite Weibo friends, share through the QQ
 * SDK, or share through the generic platform layer, plus a close button. onCreate reads the invite
 * URL, icon URL and text from the current configuration, puts built-in defaults in place of null
 * values, and copies them into shareModel. onCreateView then inflates the layout and wires the
 * title bar and the rows to this fragment. onClick dispatches on view id: the contact row first
 * requests READ_CONTACTS, the more row runs ShareRunnable to hand ShareParams to a platform, and
 * the QQ row builds a Bundle from the same three fields. Closing finishes the host activity.
 */
package com.sina.sina973.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.sina.sina973.R;
import com.sina.sina973.activity.MyPhoneInviteActivity;
import com.sina.sina973.activity.MyWeiboFriendsInviteActivity;
import com.sina.sina973.custom.view.CenterToast;
import com.sina.sina973.custom.view.CustomAlertDialog;
import com.sina.sina973.fresco.FrescoManager;
import com.sina.sina973.usercredit.ConfigurationManager;
import com.sina.sina973.utils.BitmapUtils;
import com.sina.sina973.utils.ViewUtils;
import com.sina.sinagame.share.ShareMethod;
import com.sina.sinagame.share.callback.SharePlatform;
import com.sina.sinagame.share.entity.ShareParams;
import com.sina.sinagame.share.entity.ShareSelectModel;
import com.sina.sinagame.share.platforms.PlatformManager;
import com.sina.sinagame.share.platforms.PlatformType;
import com.sina.sinagame.sharesdk.AuthorizeManager;
import com.sina.sinagame.sharesdk.ShareActionListener;
import com.sina.sinagame.sharesdk.SimpleActionListener;
import com.tencent.connect.share.QQShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Request;
import com.yanzhenjie.permission.SettingService;

import java.util.List;

public class ShareInviteFragment extends BaseFragment2 implements View.OnClickListener {

    /**
     * Starts with the Wechat method and initial title and content. onCreate replaces the URL,
     * image URL, title and content but keeps the method, so the more row shares to the
     * PlatformType whose name matches that method, ignoring case.
     */
    private ShareSelectModel shareModel = new ShareSelectModel(ShareMethod.Wechat, "ceshi", "content",  null, 0);
    private LinearLayout moreShareLayout;
    private LinearLayout qqShareLayout;
    private LinearLayout phoneInviteLayout;
    private LinearLayout weiboInviteLayout;
    private View closeButton;
    /**
     * This field and the next two are filled in onCreate and are never null afterwards; shareToQq
     * reads them directly.
     */
    private String shareUrl;
    private String shareImageUrl;
    private String shareContent;
    private View titleBar;
    private ViewGroup emptyContainer;

    /**
     * Finishes the host activity, not just this fragment. overridePendingTransition comes after
     * finish so that the top_out and top_in animations apply to that exit.
     */
    private void closeFragment() {
        getHostActivity().finish();
        getHostActivity().overridePendingTransition(R.anim.top_out, R.anim.top_in);
    }

    /**
     * Each of the four rows sends its clicks to onClick, which tells them apart by view id.
     */
    private void initButtons(View contentView) {
        phoneInviteLayout = (LinearLayout) contentView.findViewById(R.id.lay_contact_invite);
        phoneInviteLayout.setOnClickListener(this);
        weiboInviteLayout = (LinearLayout) contentView.findViewById(R.id.lay_micro_blog_invite);
        weiboInviteLayout.setOnClickListener(this);
        moreShareLayout = (LinearLayout) contentView.findViewById(R.id.ll_share_more);
        qqShareLayout = (LinearLayout) contentView.findViewById(R.id.lay_qq_invite);
        moreShareLayout.setOnClickListener(this);
        qqShareLayout.setOnClickListener(this);
    }

    /**
     * Restyles the tool bar, shows the right-hand bar button and wires it as the close control,
     * adds the tool_bar_shadow layout to the bar, and hides tool_bar_holder.
     */
    private void initTitleBar(View content) {
        titleBar = content.findViewById(R.id.tool_bar);
        ViewUtils.setBackgroundRes(titleBar, com.just.agentweb.R.color.white);
        ViewUtils.setImageResource2(titleBar, R.drawable.icon_back_black);
        ViewUtils.setTextColor(titleBar, getResources().getColor(R.color.custom_dialog_message_color));
        ViewUtils.setText(titleBar, "邀请好友");

        closeButton = content.findViewById(R.id.bar_right);
        closeButton.setVisibility(View.VISIBLE);
        closeButton.setOnClickListener(this);

        ViewUtils.addInflatedView(getHostActivity(), titleBar, R.layout.tool_bar_shadow);

        emptyContainer = content.findViewById(R.id.tool_bar_holder);
        emptyContainer.setVisibility(View.GONE);
    }

    private void initViews(View view) {
        initTitleBar(view);
        initButtons(view);
    }

    /**
     * The install check runs first, so a missing client gets a toast instead of a share attempt.
     * Of the listener's three callbacks only onError gives feedback; cancel and completion are
     * silent.
     */
    private void shareToQq() {
        if (isQqInstalled(getHostActivity())) {
            Tencent tencent = Tencent.createInstance("YOUR_QQ_APP_ID", getHostActivity());
            final Bundle params = new Bundle();
            params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
            //这条分享消息被好友点击后的跳转URL。
            params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, shareUrl);
            //分享的标题。
            params.putString(QQShare.SHARE_TO_QQ_TITLE, "猫爪推荐好游戏");
            //分享的图片URL
            params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, shareImageUrl);
            //分享的消息摘要
            params.putString(QQShare.SHARE_TO_QQ_SUMMARY, shareContent);
            //应用名
            params.putString(QQShare.SHARE_TO_QQ_APP_NAME, "猫爪推荐好游戏");
            tencent.shareToQQ(getHostActivity(), params, new IUiListener() {
                @Override
                public void onCancel() {

                }

                @Override
                public void onComplete(Object arg0) {
                }

                @Override
                public void onError(UiError arg0) {
                    CenterToast toast = new CenterToast(getHostActivity());
                    toast.setMessage("邀请失败");
                    toast.show();
                }
            });
        } else {
            CenterToast toast = new CenterToast(getHostActivity());
            toast.setMessage("没有安装QQ客户端");
            toast.show();
        }
    }

    /**
     * Scans every installed package for the exact QQ package name; a null list or no match gives
     * false. The scan runs on the calling thread, and its cost grows with the number of installed
     * apps.
     */
    public static boolean isQqInstalled(Context context) {
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> installedPackages = pm.getInstalledPackages(0);
        if (installedPackages != null) {
            for (int i = 0; i < installedPackages.size(); i++) {
                PackageInfo pi = installedPackages.get(i);
                String pn = pi.packageName;
                if (pn.equals("com.tencent.mobileqq"))
                    return true;
            }
        }
        return false;
    }

    /**
     * Shown when the contacts permission stays denied. The positive button runs AndPermission's
     * setting service, created with request code 0, and the negative button cancels it. Both
     * buttons dismiss the dialog.
     */
    private void showContactsPermissionDialog() {
        final SettingService setting = AndPermission.defineSettingDialog(getHostActivity(), 0);
        CustomAlertDialog.AlertDialogBuilder customDialogBuilder = new CustomAlertDialog.AlertDialogBuilder(getHostActivity());
        customDialogBuilder.setMessage("需要获取手机的联系人权限,你需要在设置中进行设置");
        customDialogBuilder.setTitle("没有相关权限");
        customDialogBuilder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setting.execute();
                dialog.dismiss();
            }
        });

        customDialogBuilder.setNegativeButton("不了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setting.cancel();
                dialog.dismiss();
            }
        });

        CustomAlertDialog cp = customDialogBuilder.create();
        cp.show();
    }

    /**
     * Starts cls from the host activity with an explicit intent that carries no extras or flags.
     */
    private void openActivity(Class<? extends Activity> cls) {
        Intent intent = new Intent();
        intent.setClass(getHostActivity(), cls);
        getHostActivity().startActivity(intent);
    }

    /**
     * Adapts the share layer's ShareActionListener callbacks to a SimpleActionListener: cancel,
     * fail and success map to onCancel, onFailure and onSuccess. A null shareCallback drops all
     * three results, as happens for the more row.
     */
    class ShareRunnable implements Runnable {

        ShareSelectModel shareModel;
        SimpleActionListener shareCallback;

        public ShareRunnable(ShareSelectModel model, SimpleActionListener shareCallback) {
            super();
            this.shareModel = model;
            this.shareCallback = shareCallback;
        }

        /**
         * onClick calls run() directly, so the whole share, including any image fetch in
         * shareWithPlatform, runs on the calling thread rather than on a new one.
         */
        @Override
        public void run() {
            shareWithPlatform(shareModel, new ShareActionListener() {
                @Override
                public void onShareCancel(PlatformType type) {
                    if (shareCallback != null) {
                        shareCallback.onCancel(type);
                    }
                }

                @Override
                public void onShareFail(PlatformType type) {
                    if (shareCallback != null) {
                        shareCallback.onFailure(type);
                    }
                }

                @Override
                public void onShareSuccess(PlatformType p) {
                    if (shareCallback != null) {
                        shareCallback.onSuccess(p);
                    }
                }
            });
        }
    }

    /**
     * Finds the PlatformType whose enum name equals the method's name, ignoring case. With a null
     * method or no match, type stays null and is still passed to getPlatform.
     */
    protected void shareWithPlatform(ShareSelectModel shareModel, ShareActionListener listener) {
        PlatformType type = null;
        ShareMethod method = shareModel.getMethod();
        if (method != null) {
            PlatformType[] types = PlatformType.values();
            for (PlatformType pt : types) {
                if (pt.name().equalsIgnoreCase(method.name())) {
                    type = pt;
                    break;
                }
            }
        }

        PlatformManager platformManager = PlatformManager.getInstance();
        AuthorizeManager authorizeManager = AuthorizeManager.getInstance();
        SharePlatform imp = platformManager.getPlatform(getHostActivity(), type, authorizeManager.getAuthorizeAdapter(listener));

        ShareParams sp = new ShareParams();
        sp.title = shareModel.getTitle();
        sp.text = shareModel.getContent();
        sp.web_url = shareModel.getWeb_url();
        sp.img = shareModel.getImage();
        sp.imgUrl = shareModel.getImgUrl();
        // The image URL is used only when no bitmap is set. The bitmap is fetched through Fresco
        // and converted, and if that gives null, the bundled default icon is decoded instead. When
        // both the bitmap and the URL are null, sp.img stays null.
        if (sp.img == null && sp.imgUrl != null) {
            sp.img = BitmapUtils.toBitmap(FrescoManager.getInstance().fetchBitmapByUrl(sp.imgUrl));
            if (null == sp.img) {
                sp.img = BitmapFactory.decodeResource(getHostActivity().getResources(), R.drawable.icon_default_100);
            }
        }

        sp.appname = shareModel.getAppname();
        // A null or empty app name falls back to the app_name string resource.
        sp.appname = sp.appname == null || sp.appname.length() == 0 ? getHostActivity().getString(R.string.app_name) : sp.appname;

        // If no platform is returned, nothing is shared, and this method does not call the
        // listener itself.
        if (imp != null) {
            imp.share2(sp);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lay_contact_invite:
                // The callback and the permission are set before start() launches the request. On
                // a full grant the contact invite screen opens; denial is handled in onFailed.
                Request builder = AndPermission.with(getHostActivity());
                builder.callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {//所有成功
                        openActivity(MyPhoneInviteActivity.class);
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {//有失败
                        // On denial, the invite screen still opens when AndPermission.hasPermission returns true for the
                        // denied list; otherwise the settings dialog is shown.
                        if (AndPermission.hasPermission(getHostActivity(), deniedPermissions)) {
                            openActivity(MyPhoneInviteActivity.class);
                        } else {
                            showContactsPermissionDialog();
                        }
                    }
                });
                builder.permission("android.permission.READ_CONTACTS");
                builder.start();
                break;
            // The Weibo friend invite screen opens without any permission request.
            case R.id.lay_micro_blog_invite:
                openActivity(MyWeiboFriendsInviteActivity.class);
                break;
            case R.id.ll_share_more:
                // Runs synchronously with a null callback, so the share outcome is not shown to
                // the user.
                new ShareRunnable(shareModel, null).run();
                break;
            case R.id.lay_qq_invite:
                shareToQq();
                break;
            // bar_right is the close button that initTitleBar wires.
            case R.id.bar_right:
                closeFragment();
                break;
            default:
                break;
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Configuration values may be null. Each null is replaced by a built-in default below,
        // while an empty string is kept as it is.
        shareUrl = ConfigurationManager.getInstance().getCurrentConfig().getInviteUrl();
        shareImageUrl = ConfigurationManager.getInstance().getCurrentConfig().getInviteIconUrl();
        shareContent = ConfigurationManager.getInstance().getCurrentConfig().getInviteContent();
        if (shareUrl == null) {
            shareUrl = "http://www.game-invite.example/";
        }
        if (shareImageUrl == null) {
            shareImageUrl = "https://img3.taptapdada.com/avatars/cfd4465dc1de581bd23d156699868e48.png?imageView2/1/w/300/q/80/format/jpg/interlace/1/ignore-error/1";
        }
        if (shareContent == null) {
            shareContent = "猫爪推荐好游戏";
        }
        shareModel.setWeb_url(shareUrl);
        shareModel.setImgUrl(shareImageUrl);
        // The title is fixed, unlike the URL, image URL and content, which come from the
        // configuration.
        shareModel.setTitle("猫爪推荐好游戏");
        shareModel.setContent(shareContent);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A false result from detachOldView() returns the view inflated earlier without wiring it
        // again.
        if (!detachOldView()) {
            return contentView;
        }
        contentView = inflater.inflate(R.layout.fragment_share_invite, container, false);
        initViews(contentView);
        return contentView;
    }
}
