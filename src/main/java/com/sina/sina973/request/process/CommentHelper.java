/*
 * Sends comment and forum-reply requests to the v3 API, and shows the loading, login and result UI
 * around each one. Most entry points follow one path. They show a LoadingDialog, stop on empty
 * content or a logged-out user, and build a RequestConfig plus a request model carrying the user's
 * gtoken, deadline and guid from UserManager. They then send it through RequestDispatcher, and in
 * the completion callback dismiss the dialog, show a CenterToast and post a SendCommentResult or
 * NoteHolder on the default EventBus for other screens to pick up. getCommentCount and
 * deleteComment skip all of that UI and hand the raw outcome to the caller's callback. The static
 * fields hold no shared state, because every method declares locals of the same names.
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
import com.sina.sina973.bussiness.usrTask.UsrTaskAdditionObj;
import com.sina.sina973.bussiness.usrTask.UsrTaskManager;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.custom.view.CenterToast;
import com.sina.sina973.custom.view.CustomAlertDialog;
import com.sina.sina973.requestmodel.CommentNumRequestModel;
import com.sina.sina973.requestmodel.DelCommentRequestModel;
import com.sina.sina973.requestmodel.DelForumCommentRequestModel;
import com.sina.sina973.requestmodel.SendCommentRequestModel;
import com.sina.sina973.requestmodel.SendForumCommentRequestModel;
import com.sina.sina973.returnmodel.CommentCountModel;
import com.sina.sina973.returnmodel.SendCommentModel;
import com.sina.sina973.sharesdk.UserManager;

import org.greenrobot.eventbus.EventBus;

import app.model.NoteHolder;
import app.model.SendCommentResult;

/**
 * Static-only helper. Each request captures its own dialog, toast and arguments in its anonymous
 * callback, so overlapping calls keep separate UI objects.
 */
public class CommentHelper {
    /**
     * Not assigned by the methods here. Each method creates its own dialog and toast as locals of
     * the same names, and its completion callback acts on those instances.
     */
    protected static LoadingDialog LoadingDialog;
    protected static CenterToast LoadingToast;

    /**
     * Reads the comment count for one item with a GET to app/comment/count, parsed into
     * CommentCountModel. It shows no dialog, checks no login and attaches no user credentials.
     * When callback is null the outcome is simply dropped.
     */
    public static void getCommentCount(String type, String absId, final CommentCountCallback callback) {
        String url = ApiUrls.v3ApiBaseUrl;
        String path = "app/comment/count";

        RequestConfig config = new RequestConfig();
        config.setHttpType(HttpTypeEnum.get);
        config.setEnabled(true);
        config.setReturnDataClassType(ReturnDataClassTypeEnum.object);
        config.setReturnModelClass(CommentCountModel.class);

        CommentNumRequestModel model = new CommentNumRequestModel(url, path);
        model.setAbsId(absId);
        model.setType(type);
        // Uses loadRequest, whereas every write in this class goes through sendRequest with the
        // extra argument 2.
        RequestDispatcher.loadRequest(true, model, config, new ResponseCallback() {
            @Override
            public void onTaskFinished(TaskModel taskModel) {
                // Success needs both the string result "200" and a non-null return model. For
                // example, result "200" with no parsed model still goes to onCountFailed with the
                // whole TaskModel.
                if (String.valueOf(200).equals(taskModel.getResult()) && taskModel.getReturnModel() != null) {
                    CommentCountModel model = (CommentCountModel) taskModel.getReturnModel();
                    if (callback != null) {
                        callback.onCountLoaded(model);
                    }
                } else {
                    if (callback != null) {
                        callback.onCountFailed(taskModel);
                    }
                }
            }
        }, null);
    }

    /**
     * Adds (mode 0) or edits (mode 1) a comment on the item identified by absId. On a successful
     * add it also triggers a user task through submitCommentTask. It reports only through a toast
     * and an EventBus SendCommentResult, with no caller callback.
     */
    public static void sendComment(final int mode, final String content, int score, String device, final String absId, final String type, final String pname, final Activity activity) {
        final LoadingDialog LoadingDialog = new LoadingDialog(activity);
        final CenterToast LoadingToast = new CenterToast(activity);

        // The dialog is shown before validation, so the early-return paths below must dismiss it
        // themselves or it would stay on screen.
        LoadingDialog.setMessageResId(R.string.loading_send_comment);
        LoadingDialog.show();
        // TextUtils.isEmpty is true for both null and "", so either one closes the dialog and
        // returns silently. No request is sent and no message is shown.
        if (TextUtils.isEmpty(content)) {
            LoadingDialog.dismissWithCallback();
            return;
        }
        // A logged-out user gets an alert instead of a request. Its positive button starts
        // UserManager.doLogin(activity) and its negative button only closes it. The comment is not
        // kept for after login, so the user has to submit again.
        if (!UserManager.getInstance().isLogin()) {
            LoadingDialog.dismissWithCallback();
            CustomAlertDialog.AlertDialogBuilder dialogBuilder = new CustomAlertDialog.AlertDialogBuilder(activity);
            dialogBuilder.setTitle("\u63d0\u793a");
            dialogBuilder.setMessage("\u8bf7\u767b\u5f55\u60a8\u7684\u8d26\u53f7");
            dialogBuilder.setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    UserManager.getInstance().doLogin(activity);
                    dialog.dismiss();
                }
            });
            dialogBuilder.setNegativeButton("\u53d6\u6d88",new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            CustomAlertDialog alertDialog = dialogBuilder.create();
            alertDialog.show();
            return;
        }

        // These start empty and only modes 0 and 1 assign them. Any other mode value goes on to
        // build a request whose url and path are both empty.
        String url = "";
        String apiPath = "";

        RequestConfig config = new RequestConfig();
        // mode 0 adds a new comment, mode 1 edits an existing one
        if (mode == 0) {
            url = ApiUrls.v3ApiBaseUrl;
            apiPath = "app/comment/add";
        } else if (mode == 1) {
            url = ApiUrls.v3ApiBaseUrl;
            apiPath = "app/comment/edit";
        }
        // Add and edit share the same POST settings and the same SendCommentModel return type, so
        // only the path differs between them.
        config.setHttpType(HttpTypeEnum.post);
        config.setEnabled(true);
        config.setReturnDataClassType(ReturnDataClassTypeEnum.object);
        config.setReturnModelClass(SendCommentModel.class);
        SendCommentRequestModel model = new SendCommentRequestModel(url, apiPath);

        model.setAbsId(absId);
        // The type is sent only when adding. An edit request carries absId, content, device, score
        // and the credentials, but no type.
        if (mode == 0) {
            model.setType(type);
        }
        model.setContent(content);
        model.setDevice(device);
        model.setScore(score);
        // The credentials are read here, after the login check, so they belong to the user who is
        // logged in at send time.
        model.setGtoken(UserManager.getInstance().getCurrentGtoken());
        model.setDeadline(UserManager.getInstance().getCurrentDeadLine());
        model.setGuid(UserManager.getInstance().getCurrentGuid());
        RequestDispatcher.sendRequest(true, 2, model, config, new ResponseCallback() {
            @Override
            public void onTaskFinished(TaskModel taskModel) {
                // The dialog is dismissed first on every outcome, before any branch runs.
                LoadingDialog.dismissWithCallback();
                // The result is compared as the string "200", so any other code, including a
                // missing result, takes one of the failure branches.
                if (String.valueOf(200).equals(taskModel.getResult())) {
                    LoadingToast.setMessageAndIcon(R.string.comment_success, 0);
                    LoadingToast.show();
                    SendCommentResult ent = new SendCommentResult();
                    // Only an add attaches the returned model. Its content and pname are
                    // overwritten with the values this call sent before it goes out in the event.
                    // The returned absId and the caller's type are then passed to
                    // submitCommentTask.
                    if (mode == 0) {
                        SendCommentModel scm = (SendCommentModel) taskModel.getReturnModel();
                        scm.setContent(content);
                        scm.setPname(pname);
                        ent.setLegacyComment(scm);
                        submitCommentTask(scm.getAbsId(), type);
                    }
                    // The text is always the absId passed in, not the one returned by the server.
                    // For an edit, this is the only payload the event carries.
                    ent.setText(absId);
                    EventBus.getDefault().post(ent);
                } else if (TextUtils.isEmpty(taskModel.getMessage())) {
                    LoadingToast.setMessageAndIcon(R.string.content_ERROR, 0);
                    LoadingToast.show();
                } else {
                    LoadingToast.setMessage(taskModel.getMessage());
                    LoadingToast.show();
                }
            }
        }, null);
    }

    /**
     * Posts a top-level forum comment under parent pid (mark 0, no absId or replyId). On success
     * it publishes a SendCommentResult with code 0.
     */
    public static void postForumComment(String pid, String content, final Activity activity) {
        final LoadingDialog LoadingDialog = new LoadingDialog(activity);
        final CenterToast LoadingToast = new CenterToast(activity);

        LoadingDialog.setMessageResId(R.string.loading_send_comment);
        LoadingDialog.show();
        if (TextUtils.isEmpty(content)) {
            LoadingDialog.dismissWithCallback();
            return;
        }
        if (!UserManager.getInstance().isLogin()) {
            LoadingDialog.dismissWithCallback();
            CustomAlertDialog.AlertDialogBuilder dialogBuilder = new CustomAlertDialog.AlertDialogBuilder(activity);
            dialogBuilder.setTitle("\u63d0\u793a");
            dialogBuilder.setMessage("\u8bf7\u767b\u5f55\u60a8\u7684\u8d26\u53f7");
            dialogBuilder.setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    UserManager.getInstance().doLogin(activity);
                    dialog.dismiss();
                }
            });
            dialogBuilder.setNegativeButton("\u53d6\u6d88",new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            CustomAlertDialog alertDialog = dialogBuilder.create();
            alertDialog.show();
            return;
        }

        // All four forum write methods post to ApiUrls.replyToUserPath. They differ only in mark,
        // absId and replyId.
        String url = ApiUrls.v3ApiBaseUrl;
        String path = ApiUrls.replyToUserPath;
        RequestConfig config = new RequestConfig();
        config.setHttpType(HttpTypeEnum.post);
        config.setEnabled(true);
        config.setReturnDataClassType(ReturnDataClassTypeEnum.object);
        config.setReturnModelClass(SendCommentModel.class);

        SendForumCommentRequestModel model = new SendForumCommentRequestModel(url, path);
        model.setParentId(pid);
        // Across the forum methods, the event code set in the callback always equals the mark sent
        // here. Here both are 0, while replyForumComment and postForumReply use 1 for both.
        model.setMark(0);
        model.setContent(content);
        model.setGtoken(UserManager.getInstance().getCurrentGtoken());
        model.setDeadline(UserManager.getInstance().getCurrentDeadLine());
        model.setGuid(UserManager.getInstance().getCurrentGuid());
        RequestDispatcher.sendRequest(true, 2, model, config, new ResponseCallback() {
            @Override
            public void onTaskFinished(TaskModel taskModel) {
                LoadingDialog.dismissWithCallback();
                if (String.valueOf(200).equals(taskModel.getResult())) {
                    LoadingToast.setMessageAndIcon(R.string.comment_success, 0);
                    LoadingToast.show();

                    SendCommentResult ent = new SendCommentResult();
                    // The returned model gets this call's content, but pname is not set on it
                    // here, unlike replyToForumComment.
                    SendCommentModel scm = (SendCommentModel) taskModel.getReturnModel();
                    scm.setContent(content);
                    ent.setLegacyComment(scm);
                    ent.setCode(0);
                    EventBus.getDefault().post(ent);
                } else {
                    LoadingToast.setMessageAndIcon(R.string.content_ERROR, 0);
                    LoadingToast.show();
                }
            }
        }, null);
    }

    /**
     * Deletes forum comment cid under parent pid with a GET to ApiUrls.replyDeletePath. There is
     * no content check, and the login check works as in the other methods. No return model class
     * is set, so only the result code and message are used.
     */
    public static void deleteForumComment(String pid, final String cid, final Activity activity) {
        final LoadingDialog LoadingDialog = new LoadingDialog(activity);
        final CenterToast LoadingToast = new CenterToast(activity);

        LoadingDialog.setMessageResId(R.string.loading_delComment);
        LoadingDialog.show();
        if (!UserManager.getInstance().isLogin()) {
            LoadingDialog.dismissWithCallback();
            CustomAlertDialog.AlertDialogBuilder dialogBuilder = new CustomAlertDialog.AlertDialogBuilder(activity);
            dialogBuilder.setTitle("\u63d0\u793a");
            dialogBuilder.setMessage("\u8bf7\u767b\u5f55\u60a8\u7684\u8d26\u53f7");
            dialogBuilder.setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    UserManager.getInstance().doLogin(activity);
                    dialog.dismiss();
                }
            });
            dialogBuilder.setNegativeButton("\u53d6\u6d88",new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            CustomAlertDialog alertDialog = dialogBuilder.create();
            alertDialog.show();
            return;
        }

        String url = ApiUrls.v3ApiBaseUrl;
        String path = ApiUrls.replyDeletePath;

        RequestConfig config = new RequestConfig();
        config.setHttpType(HttpTypeEnum.get);
        config.setEnabled(true);
        config.setReturnDataClassType(ReturnDataClassTypeEnum.object);

        DelForumCommentRequestModel model = new DelForumCommentRequestModel(url, path);
        model.setParentId(pid);
        model.setAbsId(cid);
        model.setGtoken(UserManager.getInstance().getCurrentGtoken());
        model.setDeadline(UserManager.getInstance().getCurrentDeadLine());
        model.setGuid(UserManager.getInstance().getCurrentGuid());
        RequestDispatcher.sendRequest(true, 2, model, config, new ResponseCallback() {
            @Override
            public void onTaskFinished(TaskModel taskModel) {
                LoadingDialog.dismissWithCallback();
                // The message is read before the branch because it is shown for both success and
                // failure. A successful delete therefore shows whatever message the server
                // returned, not a fixed string.
                String msg = taskModel.getMessage();
                if (String.valueOf(200).equals(taskModel.getResult())) {
                    // On success a NoteHolder carrying the deleted cid is posted, so listeners can
                    // tell which comment to drop.
                    NoteHolder nh = new NoteHolder();
                    nh.setNote(cid);
                    EventBus.getDefault().post(nh);
                }
                LoadingToast.setMessage(msg);
                LoadingToast.show();
            }
        }, null);
    }

    /**
     * Replies with mark 1. The rid argument is sent as absId and pname as replyId. The result
     * event gets code 1, and pname is not copied onto the returned model.
     */
    public static void replyForumComment(String pid, final String rid, final String pname, String content, final Activity activity) {
        final LoadingDialog LoadingDialog = new LoadingDialog(activity);
        final CenterToast LoadingToast = new CenterToast(activity);

        LoadingDialog.setMessageResId(R.string.loading_send_comment);
        LoadingDialog.show();
        if (TextUtils.isEmpty(content)) {
            LoadingDialog.dismissWithCallback();
            return;
        }
        if (!UserManager.getInstance().isLogin()) {
            LoadingDialog.dismissWithCallback();
            CustomAlertDialog.AlertDialogBuilder dialogBuilder = new CustomAlertDialog.AlertDialogBuilder(activity);
            dialogBuilder.setTitle("\u63d0\u793a");
            dialogBuilder.setMessage("\u8bf7\u767b\u5f55\u60a8\u7684\u8d26\u53f7");
            dialogBuilder.setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    UserManager.getInstance().doLogin(activity);
                    dialog.dismiss();
                }
            });
            dialogBuilder.setNegativeButton("\u53d6\u6d88",new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            CustomAlertDialog alertDialog = dialogBuilder.create();
            alertDialog.show();
            return;
        }

        String url = ApiUrls.v3ApiBaseUrl;
        String path = ApiUrls.replyToUserPath;
        RequestConfig config = new RequestConfig();
        config.setHttpType(HttpTypeEnum.post);
        config.setEnabled(true);
        config.setReturnDataClassType(ReturnDataClassTypeEnum.object);
        config.setReturnModelClass(SendCommentModel.class);

        SendForumCommentRequestModel model = new SendForumCommentRequestModel(url, path);
        model.setParentId(pid);
        // Mark 1 pairs with ent.setCode(1) in the callback below.
        model.setMark(1);
        model.setAbsId(rid);
        model.setReplyId(pname);
        model.setContent(content);
        model.setGtoken(UserManager.getInstance().getCurrentGtoken());
        model.setDeadline(UserManager.getInstance().getCurrentDeadLine());
        model.setGuid(UserManager.getInstance().getCurrentGuid());
        RequestDispatcher.sendRequest(true, 2, model, config, new ResponseCallback() {
            @Override
            public void onTaskFinished(TaskModel taskModel) {
                LoadingDialog.dismissWithCallback();
                if (String.valueOf(200).equals(taskModel.getResult())) {
                    LoadingToast.setMessageAndIcon(R.string.comment_success, 0);
                    LoadingToast.show();

                    SendCommentResult ent = new SendCommentResult();
                    SendCommentModel scm = (SendCommentModel) taskModel.getReturnModel();
                    scm.setContent(content);
                    ent.setLegacyComment(scm);
                    ent.setCode(1);
                    EventBus.getDefault().post(ent);
                } else {
                    LoadingToast.setMessageAndIcon(R.string.content_ERROR, 0);
                    LoadingToast.show();
                }
            }
        }, null);
    }

    /**
     * Same request as replyForumComment except that no replyId is set. Only parentId, mark 1,
     * absId and content are sent, and the success event also carries code 1.
     */
    public static void postForumReply(String pid, String absId, String content, final Activity activity) {
        final LoadingDialog LoadingDialog = new LoadingDialog(activity);
        final CenterToast LoadingToast = new CenterToast(activity);

        LoadingDialog.setMessageResId(R.string.loading_send_comment);
        LoadingDialog.show();
        if (TextUtils.isEmpty(content)) {
            LoadingDialog.dismissWithCallback();
            return;
        }
        if (!UserManager.getInstance().isLogin()) {
            LoadingDialog.dismissWithCallback();
            CustomAlertDialog.AlertDialogBuilder dialogBuilder = new CustomAlertDialog.AlertDialogBuilder(activity);
            dialogBuilder.setTitle("\u63d0\u793a");
            dialogBuilder.setMessage("\u8bf7\u767b\u5f55\u60a8\u7684\u8d26\u53f7");
            dialogBuilder.setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    UserManager.getInstance().doLogin(activity);
                    dialog.dismiss();
                }
            });
            dialogBuilder.setNegativeButton("\u53d6\u6d88",new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            CustomAlertDialog alertDialog = dialogBuilder.create();
            alertDialog.show();
            return;
        }

        String url = ApiUrls.v3ApiBaseUrl;
        String path = ApiUrls.replyToUserPath;
        RequestConfig config = new RequestConfig();
        config.setHttpType(HttpTypeEnum.post);
        config.setEnabled(true);
        config.setReturnDataClassType(ReturnDataClassTypeEnum.object);
        config.setReturnModelClass(SendCommentModel.class);

        SendForumCommentRequestModel model = new SendForumCommentRequestModel(url, path);
        model.setParentId(pid);
        model.setMark(1);
        model.setAbsId(absId);
        model.setContent(content);
        model.setGtoken(UserManager.getInstance().getCurrentGtoken());
        model.setDeadline(UserManager.getInstance().getCurrentDeadLine());
        model.setGuid(UserManager.getInstance().getCurrentGuid());
        RequestDispatcher.sendRequest(true, 2, model, config, new ResponseCallback() {
            @Override
            public void onTaskFinished(TaskModel taskModel) {
                LoadingDialog.dismissWithCallback();
                if (String.valueOf(200).equals(taskModel.getResult())) {
                    LoadingToast.setMessageAndIcon(R.string.comment_success, 0);
                    LoadingToast.show();

                    SendCommentResult ent = new SendCommentResult();
                    SendCommentModel scm = (SendCommentModel) taskModel.getReturnModel();
                    scm.setContent(content);
                    ent.setLegacyComment(scm);
                    ent.setCode(1);
                    EventBus.getDefault().post(ent);
                } else {
                    LoadingToast.setMessageAndIcon(R.string.content_ERROR, 0);
                    LoadingToast.show();
                }
            }
        }, null);
    }

    /**
     * Replies with mark 0 and replyId set to rid, and sends no absId. On success the returned
     * model gets both content and pname before a code 0 event is posted.
     */
    public static void replyToForumComment(String pid, final String rid, final String pname, String content, final Activity activity) {
        final LoadingDialog LoadingDialog = new LoadingDialog(activity);
        final CenterToast LoadingToast = new CenterToast(activity);

        LoadingDialog.setMessageResId(R.string.loading_send_comment);
        LoadingDialog.show();
        if (TextUtils.isEmpty(content)) {
            LoadingDialog.dismissWithCallback();
            return;
        }
        if (!UserManager.getInstance().isLogin()) {
            LoadingDialog.dismissWithCallback();
            CustomAlertDialog.AlertDialogBuilder dialogBuilder = new CustomAlertDialog.AlertDialogBuilder(activity);
            dialogBuilder.setTitle("\u63d0\u793a");
            dialogBuilder.setMessage("\u8bf7\u767b\u5f55\u60a8\u7684\u8d26\u53f7");
            dialogBuilder.setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    UserManager.getInstance().doLogin(activity);
                    dialog.dismiss();
                }
            });
            dialogBuilder.setNegativeButton("\u53d6\u6d88",new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            CustomAlertDialog alertDialog = dialogBuilder.create();
            alertDialog.show();
            return;
        }

        String url = ApiUrls.v3ApiBaseUrl;
        String path = ApiUrls.replyToUserPath;
        RequestConfig config = new RequestConfig();
        config.setHttpType(HttpTypeEnum.post);
        config.setEnabled(true);
        config.setReturnDataClassType(ReturnDataClassTypeEnum.object);
        config.setReturnModelClass(SendCommentModel.class);

        SendForumCommentRequestModel model = new SendForumCommentRequestModel(url, path);
        model.setParentId(pid);
        // Mark 0 here, unlike the other reply methods, so the event below uses code 0, the same as
        // postForumComment.
        model.setMark(0);
        model.setReplyId(rid);
        model.setContent(content);
        model.setGtoken(UserManager.getInstance().getCurrentGtoken());
        model.setDeadline(UserManager.getInstance().getCurrentDeadLine());
        model.setGuid(UserManager.getInstance().getCurrentGuid());
        RequestDispatcher.sendRequest(true, 2, model, config, new ResponseCallback() {
            @Override
            public void onTaskFinished(TaskModel taskModel) {
                LoadingDialog.dismissWithCallback();
                if (String.valueOf(200).equals(taskModel.getResult())) {
                    LoadingToast.setMessageAndIcon(R.string.comment_success, 0);
                    LoadingToast.show();

                    SendCommentResult ent = new SendCommentResult();
                    SendCommentModel scm = (SendCommentModel) taskModel.getReturnModel();
                    scm.setContent(content);
                    // This is the only forum method that copies pname onto the returned model.
                    scm.setPname(pname);
                    ent.setLegacyComment(scm);
                    ent.setCode(0);
                    EventBus.getDefault().post(ent);
                } else {
                    LoadingToast.setMessageAndIcon(R.string.content_ERROR, 0);
                    LoadingToast.show();
                }
            }
        }, null);
    }

    /**
     * Deletes a comment by absId with a GET to app/comment/del. It shows no UI and checks no
     * login. It sends whatever credentials UserManager currently holds and passes the caller's
     * callback straight to the dispatcher, so the caller handles both outcomes.
     */
    public static void deleteComment(String absId, ResponseCallback callback) {
        String url = ApiUrls.v3ApiBaseUrl;
        String path = "app/comment/del";
        RequestConfig config = new RequestConfig();
        config.setHttpType(HttpTypeEnum.get);
        config.setEnabled(true);
        config.setReturnDataClassType(ReturnDataClassTypeEnum.object);
        DelCommentRequestModel model = new DelCommentRequestModel(url, path);
        model.setAbsId(absId);
        model.setGtoken(UserManager.getInstance().getCurrentGtoken());
        model.setDeadline(UserManager.getInstance().getCurrentDeadLine());
        model.setGuid(UserManager.getInstance().getCurrentGuid());
        RequestDispatcher.sendRequest(true, 2, model, config, callback, null);
    }

    /**
     * Reports a user task after a successful add, keyed by the comment type. "collection" runs
     * comment_album with the id as collection_commentid, and "comment" runs reply_game_comment
     * with the id as game_comment_replyid. A null type or any other value does nothing. Each task
     * runs only when UsrTaskManager says it is available.
     */
    private static void submitCommentTask(String id, String type) {
        if (type == null) {
            return;
        }
        if (type.equals("collection") && UsrTaskManager.getInstance().isTaskAvailable("comment_album")) {
            UsrTaskAdditionObj additionObj = new UsrTaskAdditionObj();
            additionObj.setCollection_commentid(id);
            // Both task callbacks are empty, so the task's success or failure is ignored and never
            // reaches the user.
            UsrTaskManager.getInstance().doTaskWithAddition("comment_album", additionObj, new UsrTaskManager.DoTaskCallback() {
                @Override
                public void onSuccess(String taskKey, long score, String message) {
                }

                @Override
                public void onFailure(String taskKey, String message) {
                }
            });
        }
        // This check is separate from the one above. A type cannot equal both strings, so at most
        // one task runs per call.
        if (type.equals("comment") && UsrTaskManager.getInstance().isTaskAvailable("reply_game_comment")){
            UsrTaskAdditionObj additionObj = new UsrTaskAdditionObj();
            additionObj.setGame_comment_replyid(id);
            UsrTaskManager.getInstance().doTaskWithAddition("reply_game_comment", additionObj, new UsrTaskManager.DoTaskCallback() {
                @Override
                public void onSuccess(String taskKey, long score, String message) {
                }

                @Override
                public void onFailure(String taskKey, String message) {
                }
            });
        }
    }

    /**
     * Game version of sendComment. It sends the type "game" on add, runs the comment_game task
     * itself instead of submitCommentTask, and also reports to callback. The callback is called
     * without a null check, so callers must pass one. On the empty-content and logged-out early
     * returns it is never called.
     */
    public static void sendGameComment(final int mode, final String content, int score, String device, final String absId, final String pname, final Activity activity, final CommentSendCallback callback) {
        final LoadingDialog LoadingDialog = new LoadingDialog(activity);
        final CenterToast LoadingToast = new CenterToast(activity);

        LoadingDialog.setMessageResId(R.string.loading_send_comment);
        LoadingDialog.show();
        if (TextUtils.isEmpty(content)) {
            LoadingDialog.dismissWithCallback();
            return;
        }
        if (!UserManager.getInstance().isLogin()) {
            LoadingDialog.dismissWithCallback();
            CustomAlertDialog.AlertDialogBuilder dialogBuilder = new CustomAlertDialog.AlertDialogBuilder(activity);
            dialogBuilder.setTitle("\u63d0\u793a");
            dialogBuilder.setMessage("\u8bf7\u767b\u5f55\u60a8\u7684\u8d26\u53f7");
            dialogBuilder.setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    UserManager.getInstance().doLogin(activity);
                    dialog.dismiss();
                }
            });
            dialogBuilder.setNegativeButton("\u53d6\u6d88",new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            CustomAlertDialog alertDialog = dialogBuilder.create();
            alertDialog.show();
            return;
        }

        String url = "";
        String apiPath = "";

        RequestConfig config = new RequestConfig();
        // mode 0 adds a new comment, mode 1 edits an existing one
        if (mode == 0) {
            url = ApiUrls.v3ApiBaseUrl;
            apiPath = "app/comment/add";
        } else if (mode == 1) {
            url = ApiUrls.v3ApiBaseUrl;
            apiPath = "app/comment/edit";
        }
        config.setHttpType(HttpTypeEnum.post);
        config.setEnabled(true);
        config.setReturnDataClassType(ReturnDataClassTypeEnum.object);
        config.setReturnModelClass(SendCommentModel.class);
        SendCommentRequestModel model = new SendCommentRequestModel(url, apiPath);

        model.setAbsId(absId);
        if (mode == 0) {
            // The type is fixed to "game" on add and omitted on edit, the same rule sendComment
            // applies to its type argument.
            model.setType("game");
        }
        model.setContent(content);
        model.setDevice(device);
        model.setScore(score);
        model.setGtoken(UserManager.getInstance().getCurrentGtoken());
        model.setDeadline(UserManager.getInstance().getCurrentDeadLine());
        model.setGuid(UserManager.getInstance().getCurrentGuid());
        RequestDispatcher.sendRequest(true, 2, model, config, new ResponseCallback() {
            @Override
            public void onTaskFinished(TaskModel taskModel) {
                LoadingDialog.dismissWithCallback();
                // Stays 0 unless an add succeeds. For example, a successful edit reports pointGet
                // 0 to onSuccess.
                int pointGet = 0;
                if (String.valueOf(200).equals(taskModel.getResult())) {
                    LoadingToast.setMessageAndIcon(R.string.comment_success, 0);
                    LoadingToast.show();

                    SendCommentResult ent = new SendCommentResult();
                    if (mode == 0) {
                        SendCommentModel scm = (SendCommentModel) taskModel.getReturnModel();
                        scm.setContent(content);
                        scm.setPname(pname);
                        ent.setLegacyComment(scm);
                        // The points come from the returned model's point count for this add.
                        pointGet = scm.getMPointCount();
                        // Runs comment_game, keyed by the returned comment absId, only when the
                        // task is available. Its result is ignored, as in submitCommentTask.
                        if(mode == 0 && UsrTaskManager.getInstance().isTaskAvailable("comment_game")){
                            UsrTaskAdditionObj additionObj = new UsrTaskAdditionObj();
                            additionObj.setGame_commentid(scm.getAbsId());
                            UsrTaskManager.getInstance().doTaskWithAddition("comment_game", additionObj, new UsrTaskManager.DoTaskCallback() {
                                @Override
                                public void onSuccess(String taskKey, long score, String message) {
                                }

                                @Override
                                public void onFailure(String taskKey, String message) {
                                }
                            });
                        }
                    }
                    ent.setText(absId);
                    EventBus.getDefault().post(ent);
                    // onResult(true) is called before onSuccess. onSuccess reads absId from the
                    // return model when there is one, else it uses the absId passed in.
                    callback.onResult(true);
                    SendCommentModel returned = (SendCommentModel) taskModel.getReturnModel();
                    // The return model is read again here, so an edit that returns a model reports
                    // that model's absId. An edit with no model reports the absId passed in, with
                    // 0 points.
                    callback.onSuccess(returned != null ? returned.getAbsId() : absId, pointGet);
                } else {
                    // Only a null message falls back to the generic text. An empty string is
                    // passed to setMessage, unlike the isEmpty check in sendComment.
                    if (taskModel.getMessage() != null) {
                        LoadingToast.setMessage(taskModel.getMessage());
                        LoadingToast.show();
                    }else{
                        LoadingToast.setMessageAndIcon(R.string.content_ERROR, 0);
                        LoadingToast.show();
                    }
                    // On failure only onResult(false) is called. onSuccess is never called.
                    callback.onResult(false);
                }
            }
        }, null);
    }

    /**
     * For each getCommentCount request that completes, exactly one of these two is called, if a
     * callback was given.
     */
    public interface CommentCountCallback {
        void onCountLoaded(CommentCountModel model);
        void onCountFailed(TaskModel model);
    }

    /**
     * onResult runs on every completed send with the outcome. onSuccess runs only after
     * onResult(true), with the comment id and the points earned.
     */
    public interface CommentSendCallback{
        void onResult(boolean isSuccess);
        void onSuccess(String absId, int pointGet);
    }
}
