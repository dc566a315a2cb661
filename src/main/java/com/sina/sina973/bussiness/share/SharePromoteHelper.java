/*
 * Decides how a promoted share proceeds, based on login state and whether the promotion agreement
 * was accepted. Every path that shares runs the same three steps in order: append the user's guid
 * to the link, notify the dispatcher, then launch the share action. Options marked first only
 * notify the dispatcher. Options that are neither first nor promoted do nothing here. The current
 * option is kept in a field that the dialog callbacks and appendUid read later.
 */
package com.sina.sina973.bussiness.share;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.sina.sina973.bussiness.promotion.AgreementDialog;
import com.sina.sina973.custom.view.CustomAlertDialog;
import com.sina.sina973.request.process.AgreeAgentProcess;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sinagame.share.entity.ShareSelectModel;

public class SharePromoteHelper {
    public SharePromoteHelper() {
    }

    /**
     * Holds the option from the last handleShare call. A dialog still waiting for an answer acts
     * on whatever option is stored here when it is answered.
     */
    private ShareSelectModel shareModel;

    public void handleShare(final ShareSelectModel shareModel, final Activity activity, final ShareMethodListener dialogHelper, final ShareLauncher shareAction) {
        this.shareModel = shareModel;
        // A first-time option only notifies the dispatcher. It gets no guid and no launch.
        if (shareModel.isIfFirst()) {
            dialogHelper.onShareSelected(this.shareModel);
        } else {
            if (shareModel.isPromote()) {
                // Logged in and already agreed: the share proceeds at once with the guid added to
                // the link.
                if (UserManager.getInstance().isLogin() && UserManager.getInstance().isAgreePromot()) {
                    //追加收徒id后
                    appendUid();
                    dialogHelper.onShareSelected(this.shareModel);
                    //已登录 已显示收徒协议
                    shareAction.launch(shareModel, activity);
                } else if (!UserManager.getInstance().isLogin()) {
                    //未登录
                    CustomAlertDialog.AlertDialogBuilder builder = new CustomAlertDialog.AlertDialogBuilder(activity);
                    builder.setTitle("提示");
                    builder.setMessage("该游戏处于推广阶段,登录后分享可赚取游戏分成");
                    // Starts login and closes the dialog without sharing, so the user has to pick
                    // the option again after logging in.
                    builder.setPositiveButton("去登录", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            UserManager.getInstance().doLogin(activity);
                            dialog.dismiss();
                        }
                    });
                    // Shares without logging in. appendUid requires login, so the link stays
                    // unchanged.
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            appendUid();
                            dialogHelper.onShareSelected(SharePromoteHelper.this.shareModel);
                            shareAction.launch(SharePromoteHelper.this.shareModel, activity);
                        }
                    });
                    CustomAlertDialog customAlertDialog = builder.create();
                    customAlertDialog.show();
                } else if (!UserManager.getInstance().isAgreePromot()) {
                    //已登录 未显示收徒协议
                    AgreementDialog headButtonDialog = new AgreementDialog(activity, new AgreementDialog.AgreementListener() {
                        @Override
                        public void onConfirmed() {
                            //同意协议
                            UserManager.getInstance().setAgreePomot(true);
                            //向后台发送同意收徒协议的请求
                            AgreeAgentProcess.agreeAgent(null);
                            appendUid();
                            dialogHelper.onShareSelected(SharePromoteHelper.this.shareModel);
                            //真正的分享操作
                            shareAction.launch(SharePromoteHelper.this.shareModel, activity);

                        }

                        @Override
                        public void onCancelled() {
                            //未同意协议，分享普通链接
                            appendUid();
                            dialogHelper.onShareSelected(SharePromoteHelper.this.shareModel);
                            shareAction.launch(SharePromoteHelper.this.shareModel, activity);
                        }
                    });
                    headButtonDialog.show();
                }
            }
        }
    }

    /**
     * Adds the current guid only for a promoted option whose link is non-empty, and only when the
     * user is logged in and has agreed. For example, a link p becomes p?uid=G, p?a=1 becomes
     * p?a=1&uid=G, and p? becomes p?uid=G.
     */
    public  void appendUid() {
        String url = shareModel.getWeb_url();
        // 在游戏分享链接后面添加搜图用户guid
        if (shareModel.isPromote() && UserManager.getInstance().isAgreePromot() && UserManager.getInstance().isLogin() && !TextUtils.isEmpty(url)) {
            // Any occurrence of uid anywhere in the link, not only as a parameter, leaves it
            // untouched.
            if (!url.contains("uid")) {
                if (url.contains("?")) {
                    // The check looks for = anywhere in the link, not just after the question
                    // mark.
                    if (url.contains("=")) {
                        url += ("&uid=" + UserManager.getInstance().getCurrentGuid());
                    } else {
                        url += ("uid=" + UserManager.getInstance().getCurrentGuid());
                    }
                } else {
                    url += ("?uid=" + UserManager.getInstance().getCurrentGuid());
                }
            }
        }
        // The link is written back on every call, including when it is unchanged, empty or null.
        shareModel.setWeb_url(url);
    }
}
