/*
 * Starts a red-packet task for a game share, gated by two UserManager checks. A user who is not
 * logged in gets a dialog offering login. A logged-in user who has not agreed to the promoter
 * terms gets AgreementDialog, whose confirm path continues through PromotionAgreeListener and
 * RedPacketTaskCallback. Otherwise the gift request is sent at once. A result of 200 shows a
 * success toast and opens the created-packets screen; any other result or a null response shows a
 * failure toast.
 */
package com.sina.sina973.bussiness.share;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.activity.RedPacketICreatedActivity;
import com.sina.sina973.bussiness.promotion.AgreementDialog;
import com.sina.sina973.custom.view.CenterToast;
import com.sina.sina973.custom.view.CustomAlertDialog;
import com.sina.sina973.request.process.ShareGiftProcess;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sinagame.share.entity.ShareSelectModel;

public class RedPacketShareHelper {

    private Activity activity;

    public void shareRedPacket(ShareSelectModel model, final Activity activity) {
        this.activity = activity;

        if (!UserManager.getInstance().isLogin()) {
            CustomAlertDialog.AlertDialogBuilder alertDialog = new CustomAlertDialog.AlertDialogBuilder(activity);
            alertDialog.setTitle("提示");
            alertDialog.setMessage("该游戏处于推广阶段，登录后才可发起拆红包");
            alertDialog.setPositiveButton("去登录", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Nothing here resumes the share after login; the user has to start it again.
                    UserManager.getInstance().doLogin(activity);
                    dialog.dismiss();
                }
            });
            alertDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alertDialog.create().show();

        } else {
            if (!UserManager.getInstance().isAgreePromot()) {
                // The listener carries the model and activity so the confirm path can make the
                // same gift request as the branch below.
                AgreementDialog dialog = new AgreementDialog(activity, new PromotionAgreeListener(this,model,activity));
                dialog.setMessage("该游戏处于推广阶段，你还未同意推广员协议,同意后才可发起拆红包");
                dialog.show();
            } else {
                // This inline callback repeats the handling in RedPacketTaskCallback for users who
                // have already agreed.
                ShareGiftProcess.shareGift(model.getGameid(), new ResponseCallback() {
                    @Override
                    public void onResponse(TaskModel taskModel) {

                        if (taskModel != null) {
                            // The result is compared as text, so only a result string equal to
                            // "200" counts as success. A null result string fails the comparison
                            // and falls to the failure toast.
                            if (String.valueOf(200).equalsIgnoreCase(taskModel.getResult())) {
                                CenterToast centerToast = new CenterToast(activity);
                                centerToast.setMessage("红包任务创建成功");
                                centerToast.show();
                                Intent intent = new Intent(activity, RedPacketICreatedActivity.class);
                                activity.startActivity(intent);
                            } else {
                                CenterToast centerToast = new CenterToast(activity);
                                centerToast.setMessage("红包任务创建失败");
                                centerToast.show();
                            }
                        } else {
                            CenterToast centerToast = new CenterToast(activity);
                            centerToast.setMessage("红包任务创建失败");
                            centerToast.show();
                        }
                    }
                });
            }
        }
    }
}
