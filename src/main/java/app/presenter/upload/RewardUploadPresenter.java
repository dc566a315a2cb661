/*
 * Backs a reward-task screen: it loads the task list, receives a task and uploads a task's
 * compressed images before submitting their URLs. uploadImages resets the cancel state and
 * counters, shows the progress dialog and starts one CosUploader upload per image, either at once
 * when credentials are ready or from ImageUploadTask once requestCredentials succeeds. Each upload
 * callback counts completions and successes. When completedCount reaches totalCount, full success
 * joins the URLs and calls submitUpload with "uploadImg"; any failure opens showRetryDialog. The
 * back key on the progress dialog, or the give-up button, sets cancelled, and pending upload
 * callbacks then return early.
 */
package app.presenter.upload;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.sina.engine.base.app.AppContext;
import com.sina.sina973.activity.LoadingDialog;
import com.sina.sina973.custom.view.CenterToast;
import com.sina.sina973.custom.view.CustomAlertDialog;
import com.sina.sina973.mvpmodel.expertask.ExpertBaseView;
import com.sina.sina973.mvpmodel.expertask.ExpertTaskPresenter;
import com.sina.sina973.returnmodel.ImageModel;
import com.sina.sina973.returnmodel.EvreFenGameDetailModel;
import com.sina.sina973.returnmodel.RewardTaskChild;
import com.sina.sina973.utils.NetworkUtils;

import app.presenter.BasePresenter;
import app.view.ItemListView;
import cos.upload.CosUploader;
import cos.upload.UploadResultHolder;
import ui.toast.ToastManager;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class RewardUploadPresenter extends BasePresenter {


    /**
     * Performs the task requests; this presenter only adapts its callbacks to the ItemListView.
     */
    private ExpertTaskPresenter expertTask = new ExpertTaskPresenter();
    /**
     * Created on the first uploadImages call and reused afterwards, still bound to the activity
     * passed that first time.
     */
    private LoadingDialog progressDialog;
    /**
     * Counts finished upload callbacks, whether or not they succeeded. It is replaced by each
     * uploadImages run and is null before the first run.
     */
    AtomicInteger completedCount;
    /**
     * Counts only uploads whose result carried a non-null accessUrl.
     */
    AtomicInteger successCount;
    /**
     * Set by the back key or the give-up button and reset by uploadImages; while it is true,
     * upload callbacks do nothing.
     */
    boolean cancelled = false;
    /**
     * Image count of the current run; completion is detected when completedCount equals it.
     */
    int totalCount = 0;
    /**
     * Back presses since the last uploadImages call, so the cancel toast is shown once per run.
     */
    private int cancelCount = 0;

    public void loadTasks(boolean refresh) {
        // Each callback forwards only when the current view is an ItemListView; otherwise it does
        // nothing.
        expertTask.loadData(refresh, new ExpertBaseView() {
            @Override
            public void hideLoading() {
                if (getView() instanceof ItemListView) {
                    ((ItemListView) getView()).showLoading();
                }
            }

            @Override
            public void showList(Object data, boolean refresh) {
                if (getView() instanceof ItemListView) {
                    ((ItemListView) getView()).showData(data, refresh);
                }
            }

            @Override
            public void showEmpty() {
                if (getView() instanceof ItemListView) {
                    ((ItemListView) getView()).showError();
                }
            }

            @Override
            public boolean isActive() {
                return isFragmentActive();
            }

            @Override
            public void showLoadError(Object data) {
                if (getView() instanceof ItemListView) {
                    ((ItemListView) getView()).hideLoading();
                }

            }
        });
    }

    public void loadContentDetail(String absId, boolean loadMore) {
        // A null or empty absId sends no request.
        if (TextUtils.isEmpty(absId))
            return;
        expertTask.receiveTestPlayTask(absId, loadMore, new ExpertBaseView() {
            @Override
            public boolean isActive() {
                return isFragmentActive();
            }

            @Override
            public void showReceiveError(Object data) {
                // The base handler runs first, then the view is updated.
                super.showReceiveError(data);
                if (getView() instanceof ItemListView) {
                    ((ItemListView) getView()).showEmpty(data);
                }
            }

            @Override
            public void onReceiveSuccess(Object data) {
                super.onReceiveSuccess(data);
                if (getView() instanceof ItemListView) {
                    ((ItemListView) getView()).showFooter(data);
                }
            }

        });
    }

    public void submitUpload(String absId, String actionType, String identifier, String smallImage, boolean loadMore) {
        // A null or empty absId sends no submit request.
        if (TextUtils.isEmpty(absId))
            return;
        expertTask.executeTestPlayTask(absId, actionType, identifier, smallImage, loadMore, new ExpertBaseView() {
            @Override
            public boolean isActive() {
                // Besides reporting fragment state, this dismisses the progress dialog whenever
                // the task presenter asks.
                if (progressDialog != null) {
                    progressDialog.dismissWithCallback();
                }
                return isFragmentActive();
            }

            @Override
            public void onExecuteError(Object simpleResult) {
                super.onExecuteError(simpleResult);
                // Both outcomes close the upload dialog before updating the view.
                if (progressDialog != null) {
                    progressDialog.dismissWithCallback();
                }
                if (getView() instanceof ItemListView) {
                    ((ItemListView) getView()).showContent(simpleResult);
                }
            }

            @Override
            public void onExecuteSuccess(Object simpleResult) {
                super.onExecuteSuccess(simpleResult);
                if (progressDialog != null) {
                    progressDialog.dismissWithCallback();
                }
                if (getView() instanceof ItemListView) {
                    ((ItemListView) getView()).showHeader(simpleResult);
                }
            }
        });
    }

    /**
     * 检查网络
     */
    private boolean checkNetwork() {
        // 检查网络连接
        if (!NetworkUtils
                .isNetworkAvailable(AppContext.getInstance().getContext())) {
            // Returning false makes the retry button stop before any upload restarts.
            ToastManager
                    .getInstance(AppContext.getInstance().getContext())
                    .showIcon(AppContext.getInstance().getContext(),
                            2131624065);
            return false;
        }
        return true;
    }


    private LoadingDialog ensureProgressDialog(Activity activity) {
        // Built lazily; later calls return the same dialog even when given another activity.
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(activity);
            progressDialog.setMessage("正在上传, 请耐心等待...");

            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    // Only the back key counts as a cancel. Returning false leaves the key
                    // unconsumed, so the dialog still handles it as usual.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        cancelled = true;
                        cancelCount++;
                        // The toast appears on the first press only; later presses still set
                        // cancelled.
                        if (cancelCount == 1) {
                            CenterToast toast = new CenterToast(activity);
                            toast.setMessage("上传已取消, 请重新选择图片上传");
                            toast.show();
                        }
                    }
                    return false;
                }
            });
        }
        return progressDialog;
    }

    /**
     * Uses File.getName, so "/sdcard/pics/a.jpg" gives "a.jpg"; a null or empty path gives null.
     * The result serves as the upload file name.
     */
    final String getFileName(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            return file.getName();
        }
        return null;
    }

    /**
     * Credential callback. On success it starts the same per-image uploads as uploadImages, with
     * the counters that run already reset. On failure it shows a toast and dismisses the progress
     * dialog; no upload starts.
     */
    class ImageUploadTask implements CosUploader.RefreshCallback {

        /**
         * The presenter is kept explicitly, so callbacks read and update its shared counters and
         * flags through this field.
         */
        final RewardUploadPresenter presenter;
        /**
         * Raw list whose elements are cast to ImageModel in both callbacks.
         */
        final List images;
        final Activity activity;
        /**
         * Expected to be a RewardTaskChild; it is cast when submitting or retrying.
         */
        final Object data;

        ImageUploadTask(RewardUploadPresenter presenter, List images, Activity activity, Object data) {
            this.presenter = presenter;
            this.images = images;
            this.activity = activity;
            this.data = data;
        }

        @Override
        public void onFailure() {
            // Nothing was uploaded and the counters stay at zero; the user must start again.
            if (presenter.progressDialog != null) {
                presenter.progressDialog.dismissWithCallback();
            }
            CenterToast toast = new CenterToast(activity);
            toast.setMessage("服务器开小差，请稍后再试~");
            toast.show();
        }

        @Override
        public void onSuccess() {
            for (Object obj : this.images) {
                ImageModel model = (ImageModel) obj;
                CosUploader.getInstance()
                        .uploadWithDirFlag(model.getBigImage().replace("file://", ""), presenter.getFileName(model.getBigImage()),
                                this.activity, "exper-game", new SingleImageCallback(this, model), false);
            }
        }

        /**
         * Mirrors the inline listener in uploadImages; a change to one needs the same change in
         * the other.
         */
        class SingleImageCallback implements CosUploader.UploadListener {

            final ImageUploadTask uploadTask;
            final ImageModel image;

            SingleImageCallback(ImageUploadTask task, ImageModel model) {
                this.uploadTask = task;
                this.image = model;
            }

            @Override
            public void onResult(UploadResultHolder result) {
                // A cancelled run counts nothing, so the completion step below is never reached
                // for it.
                if (uploadTask.presenter.cancelled) return;
                // Counted before the result check, so failed uploads still count toward
                // completion.
                uploadTask.presenter.completedCount.addAndGet(1);
                if (result != null && result.result != null) {
                    if (result.result.accessUrl != null) {
                        String url = result.result.accessUrl.contains("http://") || result.result.accessUrl.contains("https://") ? result.result.accessUrl :
                                "http://" + result.result.accessUrl;
                        this.image.setSmallImage(url);
                        uploadTask.presenter.successCount.addAndGet(1);
                    }
                }
                // Completion runs once the completed count equals the run's image count.
                if (uploadTask.presenter.completedCount.get() == uploadTask.presenter.totalCount) {
                    // 全部完成
                    if (uploadTask.presenter.successCount.get() == uploadTask.presenter.totalCount) {
                        // 上传成功
                        StringBuilder pngUrl = new StringBuilder();
                        int len = uploadTask.images.size();
                        // Joins in list order with no comma after the last, so URLs a, b, c give
                        // "a,b,c". Images with an empty smallImage are skipped.
                        for (int i = 0; i < len; i++) {
                            ImageModel model = (ImageModel) uploadTask.images.get(i);
                            if (!TextUtils.isEmpty(model.getSmallImage())) {
                                if (i == len - 1) {
                                    pngUrl.append(model.getSmallImage());
                                } else {
                                    pngUrl.append(model.getSmallImage());
                                    pngUrl.append(",");
                                }
                            }
                        }
                        // A task without a game submits an empty identifier.
                        EvreFenGameDetailModel gameModel = ((RewardTaskChild) uploadTask.data).getGame();
                        String identifier = gameModel != null ? gameModel.getIdentifier() : "";
                        // 提交图片任务
                        uploadTask.presenter.submitUpload(((RewardTaskChild) uploadTask.data).getAbsId(), "uploadImg",
                                identifier, pngUrl.toString(), true);
                    } else {// 提示用户重新上传
                        // For example, 5 images with 3 successes report 2 failures in the dialog.
                        int failed = uploadTask.presenter.totalCount - uploadTask.presenter.successCount.get();
                        uploadTask.presenter.showRetryDialog(uploadTask.activity, uploadTask.data, failed);
                    }
                }
            }
        }
    }

    public void uploadImages(final Activity activity, final Object data) {
        // Clears a previous cancel, so a new run is not silenced by it.
        cancelled = false;
        cancelCount = 0;
        ensureProgressDialog(activity);
        // Dismissed later by submitUpload's callbacks, a credential failure or showRetryDialog.
        progressDialog.showWithCallback();
        if (data instanceof RewardTaskChild) {
            final List<ImageModel> images = ((RewardTaskChild) data).getCompressList();
            // Counters are created fresh for each run.
            totalCount = images.size();
            completedCount = new AtomicInteger(0);
            successCount = new AtomicInteger(0);
            // Ready credentials upload now; otherwise ImageUploadTask starts the same uploads
            // after requestCredentials succeeds.
            if (CosUploader.getInstance().isCredentialReady()) {
                for (ImageModel model : images) {
                    CosUploader.getInstance()
                            .uploadWithDirFlag(model.getBigImage().replace("file://", ""),
                                    getFileName(model.getBigImage()), activity, "exper-game", new CosUploader.UploadListener() {
                                @Override
                                public void onResult(UploadResultHolder result) {
                                    if (cancelled) return;
                                    completedCount.addAndGet(1);
                                    if (result != null && result.result != null) {
                                        if (result.result.accessUrl != null) {
                                            String url = result.result.accessUrl.contains("http://") || result.result.accessUrl.contains("https://") ? result.result.accessUrl :
                                                    "http://" + result.result.accessUrl;
                                            model.setSmallImage(url);
                                            successCount.addAndGet(1);
                                        }
                                    }
                                    if (completedCount.get() == totalCount) {
                                        // 全部完成
                                        if (successCount.get() == totalCount) {
                                            // 上传成功
                                            StringBuilder pngUrl = new StringBuilder();
                                            int len = images.size();
                                            for (int idx = 0; idx < len; idx++) {
                                                ImageModel model = images.get(idx);
                                                if (!TextUtils.isEmpty(model.getSmallImage())) {
                                                    if (idx == len - 1) {
                                                        pngUrl.append(model.getSmallImage());
                                                    } else {
                                                        pngUrl.append(model.getSmallImage());
                                                        pngUrl.append(",");
                                                    }
                                                }
                                            }

                                            // A missing game gives an empty identifier, as in
                                            // ImageUploadTask.
                                            EvreFenGameDetailModel gameModel = ((RewardTaskChild) data).getGame();
                                            String identifier = gameModel != null ? gameModel.getIdentifier() : "";

                                            // 提交图片任务
                                            submitUpload(((RewardTaskChild) data).getAbsId(), "uploadImg", identifier,
                                                    pngUrl.toString(), true);
                                        } else {// 提示用户是否重新上传
                                            // The difference is the number of images shown in the
                                            // retry message.
                                            int failed = totalCount - successCount.get();
                                            showRetryDialog(activity, data, failed);
                                        }
                                    }
                                }
                            }, false);
                }
            } else {// 重新获取鉴权
                CosUploader.getInstance().requestCredentials(new ImageUploadTask(this,
                        images, activity, data));
            }
        }
    }

    final void showRetryDialog(final Activity activity, final Object data, int failed) {
        CustomAlertDialog.AlertDialogBuilder dialogBuilder = new CustomAlertDialog.AlertDialogBuilder(activity);
        dialogBuilder.setTitle("提示");
        // The message carries the failed count passed in.
        dialogBuilder.setMessage("有" + failed + "张图片上传失败,请重新提交");
        dialogBuilder.setPositiveButton("重新上传",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // With no network, a toast is shown and the upload is not restarted.
                        if (!checkNetwork())
                            return;
                        if (progressDialog != null) {
                            progressDialog.dismissWithCallback();
                        }
                        progressDialog.showWithCallback();
                        // Starts a complete new run: counters reset and every image uploads again,
                        // including those that already succeeded.
                        uploadImages(activity, data);
                    }
                });

        dialogBuilder.setNegativeButton("直接放弃",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (progressDialog != null) {
                            progressDialog.dismissWithCallback();
                        }
                        // Marks the run cancelled, so any upload callback still pending returns
                        // early.
                        cancelled = true;
                        dialog.dismiss();
                    }
                });
        CustomAlertDialog alert = dialogBuilder.create();
        alert.show();
        // The progress dialog closes as the alert opens, leaving only the alert on screen.
        if (progressDialog != null) {
            progressDialog.dismissWithCallback();
        }
    }

}
