/*
 * Submits an album, with its title, cover and media list, to the server after uploading local
 * files. createAlbum checks the network, resets cancelled, stores gameId and shows the progress
 * dialog. A local cover goes through uploadCover, and its URL, or a remote cover as given, reaches
 * submitWithImages, which uploads image entries still holding local paths via uploadImages before
 * submitAlbum posts the request. When upload credentials are not ready, CoverUploadCallback and
 * MediasUploadCallback fetch them and continue through their listeners, sharing this singleton's
 * package-visible dialog, counters and cancel flag. Failed uploads open retry dialogs that
 * re-enter the flow at the failed stage.
 */
package com.sina.sina973.bussiness.album;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.alibaba.fastjson.JSON;
import com.android.overlay.RunningEnvironment;
import com.sina.engine.base.app.AppContext;
import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.net.config.RequestConfig;
import com.sina.engine.base.net.util.MapParser;
import com.sina.engine.base.enums.HttpTypeEnum;
import com.sina.engine.base.enums.ReturnDataClassTypeEnum;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.activity.AlbumDetailActivity;
import com.sina.sina973.activity.LoadingDialog;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.custom.view.CenterToast;
import com.sina.sina973.custom.view.CustomAlertDialog;
import com.sina.sina973.request.process.RequestDispatcher;
import com.sina.sina973.requestmodel.AlbumEditRequestModel;
import com.sina.sina973.returnmodel.AlbumContentCommitModel;
import com.sina.sina973.returnmodel.AlbumEditModel;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.utils.NetworkUtils;

import app.model.TextStore;
import cos.upload.CosUploader;
import cos.upload.UploadResultHolder;
import ui.toast.ToastManager;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class AlbumSubmitter {

    private static AlbumSubmitter instance;

    /**
     * totalCount, completedCount and successCount belong to one image-upload round. uploadImages
     * resets them, and the upload listeners, MediaUploadListener included, read and update them,
     * so they are package-visible.
     */
    int totalCount = 0;
    AtomicInteger completedCount, successCount;
    /**
     * Created by createAlbum. The retry dialogs and submitAlbum call it without a null check, so
     * createAlbum must run first.
     */
    LoadingDialog progressDialog;
    /**
     * Holds 1 when the mode string is "edit" and 0 otherwise; it is sent to the server as the
     * request's mark.
     */
    private int mode;
    /**
     * Set by the back key on the progress dialog and reset by createAlbum. While it is true,
     * pending upload results and submitAlbum return early.
     */
    boolean cancelled = false;
    /**
     * Holds the gameId of the latest createAlbum call. submitAlbum and its response drop work
     * whose gameId differs, unless this field is null.
     */
    private String gameId = "";


    /**
     * Keeps every item whose type is "image", in list order. The kept items are the same objects
     * as in jsonList, so img_id updates made during upload show up in the list that is finally
     * submitted.
     */
    private List<AlbumContentCommitModel> filterImageModels(List<AlbumContentCommitModel> jsonList, List<String> paths) {
        List<AlbumContentCommitModel> vols = new ArrayList<>();
        for (AlbumContentCommitModel item : jsonList) {
            if (item.getType().equals("image")) {
                vols.add(item);
            }
        }
        return vols;
    }

    /**
     * Posts a TextStore carrying the album id on the default EventBus so subscribers can refresh.
     */
    private void postAlbumEvent(String absId) {
        TextStore textStore = new TextStore();
        textStore.setText(absId);
        EventBus.getDefault().post(textStore);
    }

    /**
     * Runs on the UI thread. It closes the progress dialog if one exists, then shows a centered
     * toast with the message, or "提交失败" when the message is null or empty.
     */
    private void showSubmitFailure(final Activity activity, final String message) {
        RunningEnvironment.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    progressDialog.dismissWithCallback();
                }
                CenterToast toast = new CenterToast(activity);
                toast.setMessage(TextUtils.isEmpty(message) ? "提交失败" : message);
                toast.show();
            }
        });
    }

    /**
     * Uploads a local cover, then continues with submitWithImages using the uploaded URL. Without
     * ready credentials it requests them, and CoverUploadCallback repeats this upload once they
     * arrive.
     */
    private void uploadCover(final Activity activity, final String mode, final String title, final String absId,
                             final List<AlbumContentCommitModel> jsonList, final List<String> paths,
                             String cover, final String gameId, final boolean addGame) {
        if (CosUploader.getInstance().isCredentialReady()) {
            String coverPath = cover.replace("file://", "");
            String coverName = getFileName(cover);
            CosUploader.getInstance().upload(coverPath, coverName, activity, "client-album", new CosUploader.UploadListener() {
                @Override
                public void onResult(UploadResultHolder holder) {
                    String url = null;
                    if (holder != null && holder.result != null && holder.result.accessUrl != null) {
                        if (holder.result.accessUrl.contains("http://") || holder.result.accessUrl.contains("https://")) {
                            url = holder.result.accessUrl;
                        } else {
                            url = "http://" + holder.result.accessUrl;
                        }
                        submitWithImages(activity, mode, title, absId, jsonList, paths, url, gameId, addGame);
                    } else {
                        // A null holder, result or access URL counts as a failed cover upload and
                        // asks the user to retry.
                        showCoverRetryDialog(activity, mode, title, absId, jsonList, paths, cover, gameId, addGame);
                    }
                }
            });
        } else {
            CosUploader.getInstance().requestCredentials(new CoverUploadCallback(this, cover, activity, mode, title, absId, jsonList, paths, gameId, addGame));
        }
    }

    /**
     * Asks whether to retry the cover upload. Retrying restarts uploadCover with the same
     * arguments after a network check; cancelling closes the progress dialog and submits nothing.
     */
    final void showCoverRetryDialog(final Activity activity, final String mode, final String title, final String absId,
                              final List<AlbumContentCommitModel> jsonList, final List<String> paths, final String cover,
                              final String gameId, final boolean addGame) {
        CustomAlertDialog.AlertDialogBuilder builder = new CustomAlertDialog.AlertDialogBuilder(activity);
        builder.setTitle("提示");
        builder.setMessage("封面上传失败,请重新提交");
        builder.setPositiveButton("重新提交", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Without a network the retry dialog is closed and nothing follows beyond the
                // network toast.
                if (!checkNetwork()) return;
                // The progress dialog is dismissed and shown again so it comes back with the
                // message for the current mode.
                if (progressDialog != null) {
                    progressDialog.dismissWithCallback();
                }
                if (mode.equals("edit")) {
                    AlbumSubmitter.this.mode = 1;
                    progressDialog.setMessage("正在修改合集");
                } else {
                    AlbumSubmitter.this.mode = 0;
                    progressDialog.setMessage("正在创建合集");
                }
                progressDialog.showWithCallback();
                uploadCover(activity, mode, title, absId, jsonList, paths, cover, gameId, addGame);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (progressDialog != null) {
                    progressDialog.dismissWithCallback();
                }
                dialog.dismiss();
            }
        });
        Dialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Reports how many images failed. Retrying uploads only failedList again. "直接发表" submits
     * jsonList as it stands, so entries whose upload failed keep whatever img_id they now hold.
     */
    final void showImagesRetryDialog(final Activity activity, final String mode, final String title, final String absId,
                               final List<AlbumContentCommitModel> jsonList, final List<AlbumContentCommitModel> failedList,
                               final int failCount, final String cover, final String gameId, final boolean addGame) {
        CustomAlertDialog.AlertDialogBuilder builder = new CustomAlertDialog.AlertDialogBuilder(activity);
        builder.setTitle("提示");
        builder.setMessage("有" + failCount + "张图片上传失败,请重新提交");
        builder.setPositiveButton("重新提交", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (!checkNetwork()) return;
                if (progressDialog != null) {
                    progressDialog.dismissWithCallback();
                }
                if (mode.equals("edit")) {
                    AlbumSubmitter.this.mode = 1;
                    progressDialog.setMessage("正在修改合集");
                } else {
                    AlbumSubmitter.this.mode = 0;
                    progressDialog.setMessage("正在创建合集");
                }
                progressDialog.showWithCallback();
                // uploadImages resets the counters, so this round counts only the failed entries.
                // For example, a retry of 2 images needs 2 completions.
                uploadImages(activity, mode, title, absId, jsonList, failedList, cover, gameId, addGame);
            }
        });
        builder.setNegativeButton("直接发表", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                submitAlbum(activity, mode, title, absId, jsonList, cover, gameId, addGame);
            }
        });
        Dialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Uploads every entry in vols in parallel and rewrites each successful entry's img_id to its
     * URL. The round ends when completedCount reaches totalCount: submitAlbum runs if all uploads
     * succeeded, otherwise the retry dialog lists the entries still not holding a URL.
     */
    private void uploadImages(final Activity activity, final String mode, final String title, final String absId,
                              final List<AlbumContentCommitModel> jsonList, final List<AlbumContentCommitModel> vols,
                              final String cover, final String gameId, final boolean addGame) {
        // Counters are reset before the credential check, because MediaUploadListener counts
        // against the same fields when credentials must be fetched first.
        totalCount = vols.size();
        completedCount = new AtomicInteger(0);
        successCount = new AtomicInteger(0);
        if (CosUploader.getInstance().isCredentialReady()) {
            for (final AlbumContentCommitModel model : vols) {
                String imagePath = model.getImg_id().replace("file://", "");
                String fileName = getFileName(model.getImg_id());
                CosUploader.getInstance().upload(imagePath, fileName, activity, "client-album", new CosUploader.UploadListener() {
                    @Override
                    public void onResult(UploadResultHolder holder) {
                        // A result arriving after the back key neither counts nor triggers
                        // submission.
                        if (cancelled) return;
                        if (holder != null && holder.result != null && holder.result.accessUrl != null) {
                            if (holder.result.accessUrl.contains("http://") || holder.result.accessUrl.contains("https://")) {
                                model.setImg_id(holder.result.accessUrl);
                            } else {
                                model.setImg_id("http://" + holder.result.accessUrl);
                            }
                            successCount.addAndGet(1);
                        }
                        // addAndGet lets exactly one result, the last to finish, see the count
                        // equal totalCount. With 3 images, only the third completion enters here.
                        if (completedCount.addAndGet(1) == totalCount) {
                            //如果全部上传成功
                            if (successCount.get() == totalCount) {
                                submitAlbum(activity, mode, title, absId, jsonList, cover, gameId, addGame);
                            } else {
                                if (progressDialog != null) {
                                    progressDialog.dismissWithCallback();
                                }
                                // For example, 3 uploads with 2 successes give failCount 1.
                                // filterValidImages keeps the entries whose img_id is still not an
                                // http or https URL.
                                int failCount = totalCount - successCount.get();
                                List<AlbumContentCommitModel> failedModels = filterValidImages(vols);
                                showImagesRetryDialog(activity, mode, title, absId, jsonList, failedModels, failCount, cover, gameId, addGame);
                            }
                        }
                    }
                });
            }
        } else {
            CosUploader.getInstance().requestCredentials(
                    new MediasUploadCallback(this, vols, activity, mode, title, absId, jsonList, cover, gameId, addGame));
        }
    }

    /**
     * Returns false and shows a toast from a string resource when no network is available.
     */
    private boolean checkNetwork() {
        if (!NetworkUtils.isNetworkAvailable(AppContext.getInstance().getContext())) {
            ToastManager.getInstance(AppContext.getInstance().getContext()).showIcon(AppContext.getInstance().getContext(), 2131624065);
            return false;
        }
        return true;
    }

    /**
     * Chooses between uploading images and submitting directly; url is the cover URL passed on to
     * submitAlbum. Images are uploaded only when paths is non-empty and at least one image entry
     * still lacks an http or https URL.
     */
    final void submitWithImages(Activity activity,
                          String mode, String title, String absId,
                          List<AlbumContentCommitModel> jsonList,
                          List<String> paths, String url, String gameId, boolean addGame) {
        //如果没有图片的话提交
        if (paths != null && paths.size() > 0) {
            List<AlbumContentCommitModel> vols = filterImageModels(jsonList, paths);
            vols = filterValidImages(vols);
            if (vols == null || vols.size() == 0) {
                submitAlbum(activity, mode, title, absId, jsonList, url, gameId, addGame);
                return;
            }
            uploadImages(activity, mode, title, absId, jsonList, vols, url, gameId, addGame);
            return;
        }
        submitAlbum(activity, mode, title, absId, jsonList, url, gameId, addGame);
    }

    /**
     * Null-safe contains: returns false when either string is null.
     */
    private boolean containsText(String source, String target) {
        return (source != null && target != null && source.contains(target));
    }

    /**
     * Returns the last path segment as java.io.File reads it, or null for a null or empty source.
     */
    final String getFileName(String source) {
        String fileName = null;
        if (!TextUtils.isEmpty(source)) {
            File file = new File(source);
            fileName = file.getName();
        }
        return fileName;
    }

    public static AlbumSubmitter getInstance() {
        if (instance == null) {
            synchronized (AlbumSubmitter.class) {
                if (instance == null) {
                    instance = new AlbumSubmitter();
                }
            }
        }
        return instance;
    }

    /**
     * Builds and posts the combineAlbum/add request. It carries the user's guid, token and
     * deadline, the title, the game-collection flag, the cover URL, and jsonList serialized as
     * JSON; edit mode also sends absId.
     */
    public void submitAlbum(final Activity activity, String mode, String title, String absId,
                     List<AlbumContentCommitModel> jsonList, String cover, final String gameId, boolean addGame) {
        // Stops when the user pressed back, or when a newer createAlbum call with another gameId
        // has replaced this one.
        if (cancelled) return;
        if (this.gameId != null && !this.gameId.equals(gameId)) return;
        String url = ApiUrls.v3ApiBaseUrl;
        final AlbumEditRequestModel requestModel = new AlbumEditRequestModel(url, "app/combineAlbum/add");
        final RequestConfig config = new RequestConfig();
        config.setHttpType(HttpTypeEnum.post);
        config.setReadCache(false);
        config.setWriteCache(false);
        config.setTimeout(ApiUrls.longTimeout);
        config.setReturnDataType(ReturnDataClassTypeEnum.object);
        config.setReturnClass(AlbumEditModel.class);

        requestModel.setGuid(UserManager.getInstance().getCurrentGuid());
        requestModel.setGtoken(UserManager.getInstance().getCurrentGtoken());
        requestModel.setDeadline(UserManager.getInstance().getCurrentDeadLine());

        requestModel.setTitle(title);
        // 添加是否是游戏合集
        requestModel.setGameCollection(addGame);
        // Any mode string other than "edit" is treated as creation.
        if (mode.equals("edit")) {
            this.mode = 1;
            requestModel.setAbsid(absId);
            progressDialog.setMessage("正在修改合集");
        } else {
            this.mode = 0;
            progressDialog.setMessage("正在创建合集");
        }
        requestModel.setMark(this.mode);
        progressDialog.showWithCallback();
        requestModel.setCover(cover);
        // Serialized after the uploads, so entries carry any remote URLs the uploads wrote into
        // img_id.
        requestModel.setMedias(JSON.toJSONString(jsonList));
        RequestDispatcher.request(true, 1, requestModel, config, new ResponseCallback() {
            @Override
            public void onResponse(TaskModel taskModel) {
                try {
                    // Both checks are repeated here because the back key or a newer createAlbum
                    // may have arrived while the request was in flight.
                    if (cancelled) return;
                    if (AlbumSubmitter.this.gameId != null && !AlbumSubmitter.this.gameId.equals(gameId))
                        return;
                    // Success is a result of "200". The detail screen opens only when the returned
                    // image list is non-null and empty; otherwise a success shows "提交失败". Any
                    // other result shows the server message, or "提交失败" when it is empty.
                    if (taskModel.getResult().equalsIgnoreCase(String.valueOf(200))) {
                        if (taskModel.getReturnModel() != null) {
                            AlbumEditModel albumEditModel = (AlbumEditModel) taskModel.getReturnModel();
                            String absId = albumEditModel.getAbsId();
                            if (albumEditModel.getImage() != null && albumEditModel.getImage().size() <= 0) {
                                progressDialog.dismissWithCallback();
                                openAlbumDetail(activity, absId, mode);
                            } else {
                                showSubmitFailure(activity, null);
                            }
                        } else {
                            showSubmitFailure(activity, null);
                        }
                    } else {
                        RunningEnvironment.getInstance().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismissWithCallback();
                                CenterToast toast = new CenterToast(activity);
                                if (!TextUtils.isEmpty(taskModel.getMessage())) {
                                    toast.setMessage(taskModel.getMessage());
                                    toast.show();
                                } else {
                                    toast.setMessage("提交失败");
                                    toast.show();
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    // Any exception while reading the response, such as a return model of an
                    // unexpected type, ends in the generic failure toast.
                    e.printStackTrace();
                    showSubmitFailure(activity, null);
                }
            }
        }, null);
    }

    /**
     * Entry point that starts a submission. Each call resets cancelled, stores gameId and creates
     * a fresh progress dialog, so results of an earlier submission are dropped if its gameId
     * differs.
     */
    public void createAlbum(Activity activity, String mode, String title, String absId,
                     List<AlbumContentCommitModel> jsonList, List<String> paths, String cover, String gameId, boolean addGame) {
        if (!checkNetwork()) return;
        cancelled = false;
        this.gameId = gameId;
        progressDialog = new LoadingDialog(activity);
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back only flags cancellation; returning false leaves the key to the dialog's own
                // handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    cancelled = true;
                }
                return false;
            }
        });
        if (mode.equals("edit")) {
            this.mode = 1;
            progressDialog.setMessage("正在修改合集");
        } else {
            this.mode = 0;
            progressDialog.setMessage("正在创建合集");
        }
        progressDialog.showWithCallback();
        jsonList = MapParser.copyList(jsonList);
        // A cover with no "http" in it counts as local and is uploaded first. A remote cover goes
        // straight on as the cover URL, and a null cover is not local, so submission continues
        // with a null cover.
        if (isLocalPath(cover)) {
            uploadCover(activity, mode, title, absId, jsonList, paths, cover, gameId, addGame);
        } else {
            submitWithImages(activity, mode, title, absId, jsonList, paths, cover, gameId, addGame);
        }
    }

    private boolean isLocalPath(String path) {
        // For example, "/sdcard/c.jpg" is local, while any string containing "http" is not.
        return path != null && !path.contains("http") && !path.contains("https");
    }

    /**
     * Picks the screen after a successful submission from ActivityTracker's first tracked
     * activity. A GameDetailActivity is brought back with CLEAR_TOP, the tracked game id and a
     * success flag; any other tracked class opens nothing; an empty tracker opens
     * AlbumDetailActivity for the album. The refresh event is posted in every case.
     */
    private void openAlbumDetail(final Activity activity, String absId, String mode) {
        Class<?> topActivityClass = ActivityTracker.getInstance().getTopActivityClass();
        if (topActivityClass != null) {
            if (topActivityClass.getSimpleName().equals("GameDetailActivity")) {
                Intent detailActivity = new Intent(activity, topActivityClass);
                detailActivity.putExtra("gameId", ActivityTracker.getInstance().getGameId());
                detailActivity.putExtra("add_Game_Success", true);
                detailActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(detailActivity);
            }
        } else {
            Intent intent = new Intent(activity, AlbumDetailActivity.class);
            intent.putExtra("albumId", absId);
            // The flag is "create" only for the exact mode string "create"; any other mode passes
            // "edit".
            if ("create".equals(mode)) {
                intent.putExtra("flag", "create");
            } else {
                intent.putExtra("flag", "edit");
            }
            activity.startActivity(intent);
        }
        //通知界面刷新
        postAlbumEvent(absId);
    }

    final List<AlbumContentCommitModel> filterValidImages(List<AlbumContentCommitModel> vols) {
        List<AlbumContentCommitModel> models = new ArrayList<AlbumContentCommitModel>();
        for (AlbumContentCommitModel model : vols) {
            if (model == null
                    || !isImageModel(model)
                    || containsText(model.getImg_id(), "http://")
                    || containsText(model.getImg_id(), "https://")) {
                continue;
            }
            models.add(model);
        }
        return models;
    }

    private boolean isImageModel(AlbumContentCommitModel model) {
        return model != null && model.getType() != null && model.getType().equals("image");
    }

    /**
     * Private so that getInstance is the only way to obtain the shared instance.
     */
    private AlbumSubmitter() {
    }
}
