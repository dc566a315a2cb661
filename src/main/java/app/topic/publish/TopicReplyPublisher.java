/*
 * Publishes a new or edited reply to a forum topic: local images in the media list are uploaded
 * first, then the whole list is posted as JSON. publishReply checks the network, shows a
 * LoadingDialog, and either submits at once or calls uploadImagesThenSubmit. That method obtains
 * upload credentials if needed, starts an upload for each local image, and rewrites each image's
 * img_id to the returned URL. When every upload has reported, full success goes on to
 * submitTopicReply; partial failure opens a dialog offering retry or publish anyway. The singleton
 * holds the per-run counters, cancel flag, dialog and mode that all these callbacks share, so a
 * second publish started before the first ends replaces that state.
 */
package app.topic.publish;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.alibaba.fastjson.JSON;
import com.sina.engine.base.app.AppContext;
import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.net.config.RequestConfig;
import com.sina.engine.base.net.util.MapParser;
import com.sina.engine.base.enums.HttpTypeEnum;
import com.sina.engine.base.enums.ReturnDataClassTypeEnum;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.activity.LoadingDialog;
import com.sina.sina973.bussiness.usrTask.UsrTaskAdditionObj;
import com.sina.sina973.bussiness.usrTask.UsrTaskManager;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.custom.view.CenterToast;
import com.sina.sina973.custom.view.CustomAlertDialog;
import com.sina.sina973.request.process.RequestDispatcher;
import com.sina.sina973.requestmodel.TopicReplyRequestModel;
import com.sina.sina973.returnmodel.AlbumContentCommitModel;
import com.sina.sina973.returnmodel.TopicEditModel;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.utils.NetworkUtils;

import org.greenrobot.eventbus.EventBus;

import app.model.ReplySuccessEvent;
import cos.upload.CosUploader;
import cos.upload.UploadResultHolder;
import ui.toast.ToastManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 论坛主贴回复工具类
 * 处理回复的图片上传和提交逻辑
 */
public class TopicReplyPublisher {

    /**
     * Created lazily by getInstance, which uses double-checked locking on the class.
     */
    private static TopicReplyPublisher instance;

    // 图片上传计数
    int totalImages = 0;
    /**
     * Both counters are replaced at the start of each upload round. completedUploads counts every
     * finished callback, successful or not; successfulUploads counts only those that returned an
     * accessUrl. Both are compared with totalImages to detect the end of a round.
     */
    AtomicInteger completedUploads;
    AtomicInteger successfulUploads;
    /**
     * Set when the back key is pressed on the loading dialog; after that, pending upload callbacks
     * and the submit response are ignored. publishReply resets it, while a retry from the failure
     * dialog leaves it as it is.
     */
    boolean cancelled = false;

    LoadingDialog progressDialog;

    /**
     * Becomes the request mark and decides in onReplySuccess whether the reply task is attempted.
     */
    private int replyMode; //0-新建回复 1-编辑回复

    private TopicReplyPublisher() {
    }

    public static TopicReplyPublisher getInstance() {
        if (instance == null) {
            synchronized (TopicReplyPublisher.class) {
                if (instance == null) {
                    instance = new TopicReplyPublisher();
                }
            }
        }
        return instance;
    }

    /**
     * 发表回复（统一入口）
     *
     * @param activity        Activity上下文
     * @param mode            操作模式: "edit" 为编辑，其余为新建
     * @param topicId         帖子ID
     * @param absId           编辑时使用的absId
     * @param subject         未使用
     * @param models          内容模型列表（包含所有图片和文字）
     * @param reviewImageUrls 图片列表，为空时不上传图片
     * @param reviewBody      未使用
     */
    public void publishReply(Activity activity, String mode, String topicId, String absId, String subject,
                             List<AlbumContentCommitModel> models, List<String> reviewImageUrls, String reviewBody) {

        // 统一检查网络
        if (!checkNetworkAvailable()) {
            // When offline, checkNetworkAvailable has already shown a toast, and no dialog or
            // state is touched.
            return;
        }

        // 重置取消标志
        cancelled = false;

        // 显示loading
        progressDialog = new LoadingDialog(activity);
        // Returning false leaves the back key unconsumed, so the dialog's own key handling still
        // runs. The flag only marks the run as cancelled; uploads and a request already sent keep
        // going.
        progressDialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    cancelled = true;
                }
                return false;
            }
        });
        // mode must not be null, and only the exact string "edit" selects edit mode.
        if (mode.equals("edit")) {
            replyMode = 1;
            progressDialog.setMessage("回复中");
        } else {
            replyMode = 0;
            progressDialog.setMessage("回复中");
        }
        progressDialog.showWithCallback();

        // The entries of postModels are filtered for upload and later serialized. Uploads rewrite
        // img_id on those same entries, which is how the uploaded URLs reach the submitted JSON.
        List<AlbumContentCommitModel> postModels = MapParser.parseList(models);
        // 如果没有图片需要上传，直接提交
        if (reviewImageUrls == null || reviewImageUrls.size() <= 0) {
            // reviewImageUrls only acts as a switch here: null or empty skips the whole upload
            // path.
            submitTopicReply(activity, mode, topicId, absId, subject, postModels, reviewBody);
            return;
        }
        //步骤1.找到上传的图片文件
        List<AlbumContentCommitModel> imageModels = filterImageModels(postModels, reviewImageUrls);
        //步骤2.过滤掉网络资源的图片
        List<AlbumContentCommitModel> uploadableImages = filterUploadableImages(imageModels);
        if (uploadableImages == null || uploadableImages.size() == 0) {
            // 没有本地资源图片需要上传，直接提交
            submitTopicReply(activity, mode, topicId, absId, subject, postModels, reviewBody);
            return;
        }

        // 开始上传图片
        uploadImagesThenSubmit(activity, mode, topicId, absId, subject, postModels, uploadableImages, reviewBody);
    }

    /**
     * 过滤出图片类型的模型
     */
    private List<AlbumContentCommitModel> filterImageModels(List<AlbumContentCommitModel> models, List<String> imageUrls) {
        // Keeps every entry whose type is exactly "image", as the same object references. Each
        // entry needs a non-null type, because equals is called on getType().
        List<AlbumContentCommitModel> imageModels = new ArrayList<>();
        for (AlbumContentCommitModel model : models) {
            if (model.getType().equals("image")) {
                imageModels.add(model);
            }
        }
        return imageModels;
    }

    /**
     * 回复成功的处理
     */
    private void onReplySuccess(String absId) {
        // Posted after every successful reply, whether new or edited.
        ReplySuccessEvent postSuccess = new ReplySuccessEvent();
        EventBus.getDefault().post(postSuccess);

        //判断下是否有可完成的任务
        if (replyMode == 0) {
            // Only new replies try the "review_topic" user task, passing the server's absId. Both
            // callbacks are empty, so the task's outcome is not shown.
            if (UsrTaskManager.getInstance().isTaskAvailable("review_topic")) {
                UsrTaskAdditionObj obj = new UsrTaskAdditionObj();
                obj.setTopic_replyid(absId);
                UsrTaskManager.getInstance().doTaskWithAddition("review_topic", obj, new UsrTaskManager.DoTaskCallback() {
                    @Override
                    public void onSuccess(String taskIdcode, long score, String toastInfo) {
                    }

                    @Override
                    public void onFailure(String taskIdcode, String failuerReason) {
                    }
                });
            }
        }
    }

    /**
     * 检查字符串是否包含子串
     */
    private boolean containsSubstring(String imgPath, String subString) {
        // A null on either side counts as no match, so in filterUploadableImages an entry with a
        // null img_id is treated as local.
        if (imgPath == null || subString == null) {
            return false;
        }
        return imgPath.contains(subString);
    }

    /**
     * 检查是否是图片类型
     */
    private boolean isImageType(AlbumContentCommitModel model) {
        return model != null && model.getType() != null &&
                model.getType().equals("image");
    }

    /**
     * 从路径中提取文件名
     */
    final String getFileName(String imagePath) {
        if (TextUtils.isEmpty(imagePath))
            return null;
        File file = new File(imagePath);
        return file.getName();
    }

    /**
     * 结束activity返回
     */
    private void finishActivity(Activity activity, String absId, boolean active) {
        // Reached only after a successful submit, in both new and edit modes.
        activity.finish();
    }

    /**
     * 过滤出需要上传的图片（只处理非网络资源）
     */
    final List<AlbumContentCommitModel> filterUploadableImages(List<AlbumContentCommitModel> models) {
        List<AlbumContentCommitModel> result = new ArrayList<>();
        for (AlbumContentCommitModel model : models) {
            if (model != null && isImageType(model)) {
                // 只保留非网络资源（不包含http://或https://）
                if (!containsSubstring(model.getImg_id(), "http://")
                        && !containsSubstring(model.getImg_id(), "https://")) {
                    result.add(model);
                }
            }
        }
        return result;
    }

    /**
     * 上传图片后提交
     */
    private void uploadImagesThenSubmit(final Activity activity, final String mode, final String topicId,
                                        final String absId, final String subject, final List<AlbumContentCommitModel> modelsAll,
                                        final List<AlbumContentCommitModel> imageModels, final String reviewBody) {
        // Each call starts a fresh round with new counter objects. roundCompleted holds this
        // round's counter, so a callback from an earlier round sees a different completedUploads
        // object and drops out.
        totalImages = imageModels.size();
        completedUploads = new AtomicInteger(0);
        successfulUploads = new AtomicInteger(0);
        final AtomicInteger roundCompleted = completedUploads;

        // 先检查 COS 凭证是否就绪
        if (!CosUploader.getInstance().isCredentialReady()) {
            // Without credentials, they are requested first and uploads start only in onSuccess.
            // On failure the loading dialog closes, a toast is shown and nothing is submitted.
            CosUploader.getInstance().requestCredentials(new CosUploader.RefreshCallback() {
                @Override
                public void onSuccess() {
                    //获取凭证成功后，开始上传图片
                    for (AlbumContentCommitModel model : imageModels) {
                        String localPath = model.getImg_id().replace("file://", "");
                        String objectKey = getFileName(model.getImg_id()); // 使用文件名作为 objectKey

                        CosUploader.getInstance().upload(localPath, objectKey, activity,
                                "client-forum", new CosUploader.UploadListener() {
                                    @Override
                                    public void onResult(UploadResultHolder holder) {
                                        // Callbacks that arrive after cancel, or from a replaced
                                        // round, are neither counted nor acted on.
                                        if (cancelled || roundCompleted != completedUploads)
                                            return;

                                        completedUploads.addAndGet(1);
                                        if (holder != null && holder.result != null
                                                && holder.result.accessUrl != null) {
                                            if (holder.result.accessUrl.contains("http://") || holder.result.accessUrl.contains("https://")) {
                                                model.setImg_id(holder.result.accessUrl);
                                            } else {
                                                model.setImg_id("http://" + holder.result.accessUrl);
                                            }
                                            successfulUploads.addAndGet(1);
                                        }
                                        //所有图片都已处理完
                                        if (completedUploads.get() == totalImages) {
                                            // This branch runs in the callback that brings the
                                            // count to totalImages. For example, with 3 images and
                                            // one failure, completed reaches 3 and successful is
                                            // 2, so the dialog reports 3 - 2 = 1 failed image.
                                            if (successfulUploads.get() == totalImages) {
                                                // 所有图片上传成功，提交主贴回复
                                                submitTopicReply(activity, mode, topicId, absId, subject, modelsAll, reviewBody);
                                            } else {
                                                // 部分图片上传失败
                                                progressDialog.dismiss();
                                                int number = totalImages - successfulUploads.get();
                                                // Re-filtering drops the images whose img_id is now
                                                // a URL, so a retry uploads only the ones that
                                                // failed.
                                                List<AlbumContentCommitModel> uploadableImages = filterUploadableImages(imageModels);

                                                showUploadFailureDialog(activity, mode, topicId, absId, subject, modelsAll, uploadableImages, number, reviewBody);
                                            }
                                        }
                                    }
                                });
                    }
                }

                @Override
                public void onFailure() {
                    // 失败操作
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    CenterToast centerToast = new CenterToast(activity);
                    centerToast.setMessage("服务器开小差，请稍后再试~");
                    centerToast.show();
                }
            });
        } else {
            //凭证已就绪，开始上传图片
            for (AlbumContentCommitModel model : imageModels) {
                // This is the same per-image flow as in the credential onSuccess path above,
                // started at once because the credentials are ready.
                String localPath = model.getImg_id().replace("file://", "");
                String objectKey = getFileName(model.getImg_id()); // 使用文件名作为 objectKey

                CosUploader.getInstance().upload(localPath, objectKey, activity,
                        "client-forum", new CosUploader.UploadListener() {
                            @Override
                            public void onResult(UploadResultHolder holder) {
                                // As above, callbacks after a cancel or from a replaced round are
                                // ignored.
                                if (cancelled || roundCompleted != completedUploads)
                                    return;

                                completedUploads.addAndGet(1);
                                if (holder != null && holder.result != null && holder.result.accessUrl != null) {
                                    if (holder.result.accessUrl.contains("http://") || holder.result.accessUrl.contains("https://")) {
                                        model.setImg_id(holder.result.accessUrl);
                                    } else {
                                        model.setImg_id("http://" + holder.result.accessUrl);
                                    }
                                    successfulUploads.addAndGet(1);
                                }
                                //所有图片都已处理完
                                if (completedUploads.get() == totalImages) {
                                    // Full success submits the reply. Any failure dismisses the
                                    // loading dialog and offers retry for the images that are
                                    // still local.
                                    if (successfulUploads.get() == totalImages) {
                                        // 所有图片上传成功，提交主贴回复
                                        submitTopicReply(activity, mode, topicId, absId, subject, modelsAll, reviewBody);
                                    } else {
                                        // 部分图片上传失败
                                        progressDialog.dismiss();
                                        int number = totalImages - successfulUploads.get();
                                        List<AlbumContentCommitModel> uploadableImages = filterUploadableImages(imageModels);

                                        showUploadFailureDialog(activity, mode, topicId, absId, subject, modelsAll, uploadableImages, number, reviewBody);
                                    }
                                }
                            }
                        });
            }
        }
    }

    /**
     * 显示上传失败对话框
     */
    final void showUploadFailureDialog(final Activity activity, final String mode, final String topicId,
                                 final String absId, final String subject, final List<AlbumContentCommitModel> modelsAll, final List<AlbumContentCommitModel> imageModels,
                                 int number, final String reviewBody) {
        // The failure dialog is shown only after the loading dialog has been dismissed; number is
        // the count of uploads that returned no accessUrl.
        CustomAlertDialog.AlertDialogBuilder builder = new CustomAlertDialog.AlertDialogBuilder(activity);
        builder.setTitle("提示");
        builder.setMessage("有" + number + "张图片上传失败,请重新提交");
        // Retry checks the network again and runs a new upload round over the still-local images.
        // The loading dialog reappears only when submitTopicReply runs.
        builder.setPositiveButton("重新提交", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (!checkNetworkAvailable()) {
                    return;
                }
                uploadImagesThenSubmit(activity, mode, topicId, absId, subject, modelsAll, imageModels, reviewBody);
            }
        });
        // Publishing anyway submits modelsAll as it is, so images that failed keep their local
        // img_id in the JSON.
        builder.setNegativeButton("直接发表", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                submitTopicReply(activity, mode, topicId, absId, subject, modelsAll, reviewBody);
            }
        });
        final Dialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * 提交主贴回复
     */
    final void submitTopicReply(final Activity activity, String mode, String topicId,
                                String absId, String subject, List<AlbumContentCommitModel> modelsAll, String reviewBody) {
        // Sends an authenticated POST to the comment edit path, with cache reads and writes off,
        // expecting a TopicEditModel back.
        String url = ApiUrls.BASE_URL;
        String method = ApiUrls.commentEditPath;
        TopicReplyRequestModel requestModel = new TopicReplyRequestModel(url, method);
        RequestConfig requestConfig = new RequestConfig();
        requestConfig.setNeedAuth(true);
        requestConfig.setHttpType(HttpTypeEnum.post);
        requestConfig.setWriteCache(false);
        requestConfig.setReadCache(false);
        requestConfig.setDomain(ApiUrls.BASE_URL);
        requestConfig.setReturnDataClassType(ReturnDataClassTypeEnum.object);
        requestConfig.setReturnModelClass(TopicEditModel.class);

        requestModel.setGuid(UserManager.getInstance().getCurrentGuid());
        requestModel.setGtoken(UserManager.getInstance().getCurrentGtoken());
        requestModel.setDeadline(UserManager.getInstance().getCurrentDeadLine());
        requestModel.setTopicid(topicId);
        // Only edit requests carry absId. replyMode is set here as well, because this method is
        // also reached from the failure dialog.
        if (mode.equals("edit")) {
            replyMode = 1;
            requestModel.setAbsId(absId);
            progressDialog.setMessage("回复中");
        } else {
            replyMode = 0;
            progressDialog.setMessage("回复中");
        }
        // The mark sent to the server is replyMode: 1 for edit, 0 for a new reply.
        requestModel.setMark(replyMode);
        // progressDialog must be non-null here; it is set in publishReply and cleared only after a
        // successful response.
        progressDialog.showWithCallback();
        // The full media list, text and images together with any rewritten img_id values, is sent
        // as one JSON string.
        String medias = JSON.toJSONString(modelsAll);
        requestModel.setMedias(medias);
        RequestDispatcher.request(true, 1, requestModel, requestConfig, new ResponseCallback() {
            @Override
            public void onResponse(TaskModel taskModel) {
                // A cancelled run drops the response, so neither the dialog nor the activity is
                // touched and no toast appears.
                if (cancelled)
                    return;

                try {
                    // Success requires a result of "200", compared without regard to case, and a
                    // non-null return model; only then is the dialog closed and the activity
                    // finished.
                    if (taskModel.getResult().equalsIgnoreCase(String.valueOf(200))) {
                        if (taskModel.getReturnModel() != null) {
                            // This absId is the server's ID for the reply, which the
                            // "review_topic" task records.
                            String absId = ((TopicEditModel) taskModel.getReturnModel()).getAbsId();

                            progressDialog.dismiss();
                            progressDialog = null;

                            // 回复成功处理
                            onReplySuccess(absId);
                            if (replyMode == 0) {
                                finishActivity(activity, absId, true);
                            } else {
                                finishActivity(activity, absId, true);
                            }
                        }
                    } else {
                        // A server failure shows the server's message, or "提交失败" if it is empty,
                        // and keeps the activity open for another attempt.
                        progressDialog.dismiss();
                        CenterToast centerToast = new CenterToast(activity);
                        if (!TextUtils.isEmpty(taskModel.getMessage())) {
                            centerToast.setMessage(taskModel.getMessage());
                            centerToast.show();
                        } else {
                            centerToast.setMessage("提交失败");
                            centerToast.show();
                        }
                    }
                } catch (Exception e) {
                    // Any exception while reading the response, such as a null taskModel or
                    // result, ends in the same generic "提交失败" toast.
                    e.printStackTrace();
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    CenterToast centerToast = new CenterToast(activity);
                    centerToast.setMessage("提交失败");
                    centerToast.show();
                }
            }
        }, null);
    }

    /**
     * 检查网络是否可用
     *
     * @return true: 网络可用
     * false: 网络不可用
     */
    private boolean checkNetworkAvailable() {
        // Checks connectivity through the application context; when offline it shows an icon toast
        // from a resource ID and returns false.
        if (!NetworkUtils.isNetworkAvailable(AppContext.getInstance().getContext())) {
            ToastManager.getInstance(AppContext.getInstance().getContext()).showIcon(AppContext.getInstance().getContext(), 2131624065);
            return false;
        }
        return true;
    }
}
