/*
 * Posts a user comment on the item identified by absId and reports the outcome in the UI.
 * sendComment shows a loading dialog first, then stops early for empty content or a logged-out
 * user; otherwise it sends a POST carrying the content, emoji, type and the current user's
 * credentials. On a "200" result it shows a success toast and posts a SendCommentResult on the
 * default EventBus, carrying absId and the returned comment filled with the local text, emoji and
 * head image URL; any other result shows a failure toast.
 */
package com.sina.sina973.request.process;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.net.config.RequestConfig;
import com.sina.engine.base.enums.HttpTypeEnum;
import com.sina.engine.base.enums.ReturnDataClassTypeEnum;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.R;
import com.sina.sina973.activity.LoadingDialog;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.custom.view.CenterToast;
import com.sina.sina973.custom.view.CustomAlertDialog;
import com.sina.sina973.requestmodel.NewSendCommentRequestModel;
import com.sina.sina973.returnmodel.NewSendCommentModel;
import com.sina.sina973.sharesdk.UserManager;

import org.greenrobot.eventbus.EventBus;

import app.model.SendCommentResult;

public class SendCommentProcess {

    /**
     * Static fields are replaced on every call; the response callback uses the instances captured
     * by its own call.
     */
    protected static LoadingDialog progressDialog;

    protected static CenterToast toastView;

    public static void sendComment(final String content, final String emoji, final String absId, String type, final Activity activity) {

        // Both are created before any check, so even a call that is rejected below replaces the
        // shared instances.
        progressDialog = new LoadingDialog(activity);
        toastView = new CenterToast(activity);

        progressDialog.setMessageResId(R.string.send_comment_loading_tip);
        progressDialog.show();

        // Empty or null content dismisses the dialog and returns with no toast and no request.
        if (TextUtils.isEmpty(content)) {
            progressDialog.dismissWithCallback();
            return;
        } else if (!UserManager.getInstance().isLogin()) {
            progressDialog.dismissWithCallback();
            CustomAlertDialog.AlertDialogBuilder builder = new CustomAlertDialog.AlertDialogBuilder(activity);
            builder.setTitle("提示");
            builder.setMessage("请登录您的账号");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    UserManager.getInstance().doLogin(activity);
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
            return;
        }
        String url = ApiUrls.appApiBaseUrl;
        String path = ApiUrls.addCommentV2Path;
        RequestConfig config = new RequestConfig();
        config.setHttpType(HttpTypeEnum.post);
        config.setShowLoading(true);
        config.setReturnDataClassType(ReturnDataClassTypeEnum.object);
        config.setReturnModelClass(NewSendCommentModel.class);
        NewSendCommentRequestModel requestModel = new NewSendCommentRequestModel(url, path);
        requestModel.setAbsId(absId);
        requestModel.setType(type);
        requestModel.setContent(content);
        requestModel.setEmoj(emoji);
        requestModel.setGtoken(UserManager.getInstance().getCurrentGtoken());
        requestModel.setDeadline(UserManager.getInstance().getCurrentDeadLine());
        requestModel.setGuid(UserManager.getInstance().getCurrentGuid());

        final LoadingDialog requestDialog = progressDialog;
        final CenterToast requestToast = toastView;
        // The last argument is null, so all handling of the response happens in this
        // ResponseCallback.
        RequestDispatcher.request(true, 2, requestModel, config, new ResponseCallback() {
            @Override
            public void onRequestResult(TaskModel taskModel) {
                requestDialog.dismissWithCallback();
                // The result is compared as text, so only "200" counts as success; null or any
                // other value takes the failure branch.
                if (String.valueOf(200).equals(taskModel.getResult())) {
                    requestToast.setMessageAndIcon(R.string.post_comment_success, 0);
                    requestToast.show();
                    // 评论成功，应当给回传递几个参数
                    NewSendCommentModel comment = (NewSendCommentModel) taskModel.getReturnModel();
                    comment.setContent(content);
                    comment.setEmoji(emoji);
                    comment.setHeadUrl(UserManager.getInstance().getCurrentHeadUrl());
                    SendCommentResult event = new SendCommentResult();
                    event.setText(absId);
                    event.setNewComment(comment);
                    EventBus.getDefault().post(event);
                } else {
                    requestToast.setMessageAndIcon(R.string.post_comment_failed, 0);
                    requestToast.show();
                }
            }
        }, null);
    }

}
