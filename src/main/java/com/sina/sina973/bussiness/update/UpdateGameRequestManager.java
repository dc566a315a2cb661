/*
 * Checks installed third-party apps for newer game versions and announces the result. start runs
 * InstalledScanTask on a single-thread executor, and this happens once per instance. The scan
 * collects non-system packages, other than the current app id, into installedPackages.
 * startBatchRequests then splits them into pages of 100, replaces the executor with a pool of one
 * thread per page and posts each page to getLatestGameList. Each callback adds its updates to
 * updateList and calls onBatchFinished; after the last page this posts an UpdateAppMode event and
 * may save the list and show UpdateDialog.
 */
package com.sina.sina973.bussiness.update;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.sina.engine.base.app.AppContext;
import com.sina.engine.base.enums.HttpTypeEnum;
import com.sina.engine.base.enums.ReturnDataClassTypeEnum;
import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.net.config.RequestConfig;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.R;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.fragment.GameUpdateListFragment;
import com.sina.sina973.request.process.ActivityAlertScheduler;
import com.sina.sina973.request.process.RequestDispatcher;
import com.sina.sina973.requestmodel.GameUpdateListRequestModel;
import com.sina.sina973.returnmodel.GameUpdateModel;
import com.sina.sina973.returnmodel.EvreFenGameDetailModel;
import com.sina.sina973.returnmodel.SwitchConfigModel;
import com.sina.sina973.usercredit.ConfigurationManager;
import com.sina.sina973.utils.PreferenceUtils;

import org.greenrobot.eventbus.EventBus;

import app.switchconfig.SwitchConfigManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 检查游戏更新
 */
public class UpdateGameRequestManager {
    private Activity activity;
    private static UpdateGameRequestManager instance;
    /**
     * Set by start and never cleared here, so later start calls on the same instance do nothing;
     * release drops the instance, and the next getInstance builds a new one.
     */
    private boolean started;// 标记是否已经在执行
    private ExecutorService executor = null;
    /**
     * Filled by the scan task and then read by startBatchRequests, both on the scan thread.
     */
    private ArrayList<PKG> installedPackages = new ArrayList<PKG>();
    /**
     * Shared by every page's callback; appends are made under its own lock.
     */
    private List<EvreFenGameDetailModel> updateList = new ArrayList<EvreFenGameDetailModel>();
    /**
     * Packages per request: 250 installed apps become requests of 100, 100 and 50.
     */
    private int pageSize = 100;
    /**
     * Number of pages; onBatchFinished compares finishedCount against it.
     */
    private int pageCount = 1;
    List<Future> futures = new ArrayList<Future>();
    /**
     * Counts finished page callbacks, from any thread.
     */
    private AtomicInteger finishedCount = new AtomicInteger(0);
    /**
     * Built once with the first list passed in; later calls reuse this dialog and the list it was
     * built with.
     */
    private UpdateDialog dialog;

    /**
     * 显示更新弹框
     */
    private void showUpdateDialog(List<EvreFenGameDetailModel> gameUpdateLists) {

        if (dialog == null) {
            dialog = new UpdateDialog(activity, gameUpdateLists);
        }

        // Shows only when the dialog is not already visible and the activity still exists and is
        // not finishing; listeners are attached on each show.
        if (!dialog.isShowing() && activity != null && !activity.isFinishing()) {
            dialog.show();
            if (dialog.getCancelButton() != null) {
                dialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both buttons share this logic: alerts are re-enabled, then the cancle id
                        // just dismisses, later_update opens GameUpdateListFragment before
                        // dismissing, and any other id leaves the dialog open.
                        stopRequests();
                        switch (v.getId()) {
                            case R.id.cancle:
                                dialog.dismiss();
                                break;
                            case R.id.later_update:
                                GameUpdateListFragment.start(activity);
                                dialog.dismiss();
                                break;
                            default:
                                break;
                        }

                    }
                });
            }
            if (dialog.getUpdateButton() != null) {
                dialog.getUpdateButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        stopRequests();
                        switch (v.getId()) {
                            case R.id.cancle:
                                dialog.dismiss();
                                break;
                            case R.id.later_update:
                                GameUpdateListFragment.start(activity);
                                dialog.dismiss();
                                break;
                            default:
                                break;
                        }

                    }
                });
            }

            // Back-press or outside-touch cancel also re-enables activity alerts.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    //点击取消
                    stopRequests();
                }
            });
        }
    }

    private void stopRequests() {
        // Only re-enables ActivityAlertScheduler; it does not stop the executor or any pending
        // request.
        ActivityAlertScheduler.setEnabled(true);
    }

    public static UpdateGameRequestManager getInstance() {
        if (instance == null) {
            synchronized (UpdateGameRequestManager.class) {
                if (instance == null) {
                    instance = new UpdateGameRequestManager();
                }
            }
            // Runs whenever this call found no instance on its first check, so a fresh
            // single-thread executor exists after first use or after release.
            instance.createExecutor();
        }
        return instance;
    }

    private void onBatchFinished() {
        int finished = finishedCount.incrementAndGet();
        // With 3 pages, the third completion meets the threshold; because the test is >=, any
        // later completion would run this block again.
        if (finished >= pageCount) {
            SwitchConfigModel model = SwitchConfigManager.getSwitchConfig(AppContext.getInstance()
                    .getContext());
            // Updates are shown only when the gift tag, download button and app recommendation
            // switches are all non-zero.
            boolean hasViewPermission = model.getGift_show_tag() == 0 || model.getDownload_button() == 0 || model.getApp_recommend() == 0 ? false : true;

            if (updateList.size() > 0 && hasViewPermission) {
                // Saves the flag behind the update dot so it persists after this run.
                PreferenceUtils.putValue(activity,"update_dot_show","update_dot_show",true);
                UpdateAppMode updateManagerMode = new UpdateAppMode();
                updateManagerMode.setShow(true);
                EventBus.getDefault().post(updateManagerMode);

                // The database work runs on the current executor, not the main thread: compact,
                // then save, then post the dialog to the main looper, because UI must be shown
                // there.
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        UpdateDbUtils.compactDatabase();
                        UpdateDbUtils.saveOrUpdateAll(updateList);
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                showUpdateDialog(updateList);
                            }
                        });
                    }
                });
            } else {
                // No updates, or no permission: observers get show=false and alerts are re-enabled
                // right away.
                UpdateAppMode updateManagerMode = new UpdateAppMode();
                updateManagerMode.setShow(false);
                EventBus.getDefault()
                        .post(updateManagerMode);
                stopRequests();
            }
        }
    }




    private void createExecutor() {
        executor = Executors.newSingleThreadExecutor();//创建单线程执行器
    }

    private void startBatchRequests() {
        // Ceiling division: 250 packages give 2 remainder 50, so 3 pages; 200 give exactly 2. This
        // runs only when at least one package was found.
        if (installedPackages.size() % pageSize > 0) {
            pageCount = (installedPackages.size() / pageSize) + 1;
        } else {
            pageCount = installedPackages.size() / pageSize;
        }
        String[] jsonString = new String[pageCount];

        // This runs on the single scan thread, and shutdown lets that scan task finish; then each
        // page gets its own thread.
        executor.shutdown();
        executor = Executors.newFixedThreadPool(pageCount);
        for (int i = 0; i < pageCount; i++) {
            // All pages but the last take exactly pageSize entries; the last takes the rest, for
            // example subList(200, 250) for 250 packages.
            if (i != pageCount - 1) {
                jsonString[i] = JSON.toJSONString(installedPackages.subList(pageSize * i, pageSize * (i + 1)));
            } else {
                jsonString[i] = JSON.toJSONString(installedPackages.subList(pageSize * i, installedPackages.size()));
            }
            BatchRequestTask requestTask = new BatchRequestTask(jsonString[i]);
            // The page number goes to the request as its key suffix and is logged in the callback.
            requestTask.setIndexStr(String.valueOf(i));
            Future future = executor.submit(requestTask);
            futures.add(future);

        }
    }

    public void release() {
        // Stops all executor threads and clears the singleton, so the next getInstance starts
        // over.
        executor.shutdownNow();
        this.executor = null;
        instance = null;
    }


    public void start(Activity activity) {
        if (started) {
            return;
        }
        started = true;
        this.activity = activity;
        // The package scan runs off the caller's thread, on the single-thread executor.
        executor.execute(new InstalledScanTask());
    }

    private class InstalledScanTask implements Runnable {
        @Override
        public void run() {
            List<PackageInfo> packageInfos = activity.getPackageManager()
                    .getInstalledPackages(0);
            if (packageInfos != null && packageInfos.size() > 0) {
                for (PackageInfo info : packageInfos) {
                    // Skips the running app itself (ConfigurationManager's current app id) and any
                    // package flagged FLAG_SYSTEM.
                    if (!info.packageName.equals(ConfigurationManager.getInstance()
                            .getCurrentAppID()) &&
                            (0 == (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM))) {
                        PKG pkg = new PKG();
                        pkg.setPackageName(info.packageName);
                        pkg.setVersionName(info.versionName);
                        pkg.setVersionCode(info.versionCode);
                        installedPackages.add(pkg);
                    }
                }
                // With no eligible packages, no request is sent and alerts are re-enabled at once.
                if (installedPackages.size() > 0) {
                    startBatchRequests();
                } else {
                    stopRequests();
                }
            } else {
                stopRequests();
            }
        }
    }

    /**
     * One page of packages, already serialized to JSON, plus its page number.
     */
    private class BatchRequestTask implements Runnable {

        private String jsonString;
        private String indexStr;

        public BatchRequestTask(String json) {
            this.jsonString = json;
        }

        public void setIndexStr(String indexStr) {
            this.indexStr = indexStr;
        }

        @Override
        public void run() {
            Log.d("UGameRequestManager", "准备请求更新接口： " + Thread.currentThread().getName() + ", jsonString: " + jsonString);
            requestUpdateList(jsonString, indexStr);
        }
    }

    /**
     * Package name and version data, collected per installed app and serialized to JSON for the
     * update request.
     */
    private class PKG implements Serializable {
        private String packageName;
        private int versionCode;
        private String versionName;

        public String getPackageName() {
            return packageName;
        }

        public int getVersionCode() {
            return versionCode;
        }

        public String getVersionName() {
            return versionName;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public void setVersionCode(int versionCode) {
            this.versionCode = versionCode;
        }

        public void setVersionName(String versionName) {
            this.versionName = versionName;
        }
    }

    /**
     * Event posted on the default EventBus; show is true only when updates were found and the
     * switches allow showing them.
     */
    public final class UpdateAppMode implements Serializable {
        private boolean show;

        public boolean isShow() {
            return show;
        }

        public void setShow(boolean show) {
            this.show = show;
        }
    }

    /**
     * 批量请求
     */
    private void requestUpdateList(String jsonString, String indexStr) {
        // A null or empty page index becomes "".
        String index = TextUtils.isEmpty(indexStr) ? "" : indexStr;
        GameUpdateListRequestModel requestModel = new GameUpdateListRequestModel(ApiUrls.v3ApiBaseUrl, "app/game/getLatestGameList");
        requestModel.setPackageInfo(jsonString);
        RequestConfig config = new RequestConfig();
        // An encrypted POST with no cache and a timeout of 30; no error toast, because this check
        // runs in the background.
        config.setHttpType(HttpTypeEnum.post);
        config.setEncrypt(true);
        config.setShowErrorToast(false);
        config.setUseCache(false);
        config.setReturnDataClassType(ReturnDataClassTypeEnum.object);
        config.setReturnModelClass(GameUpdateModel.class);
        config.setTimeout(30);

        RequestDispatcher.requestWithKeySuffix(true, 1, requestModel, config, new ResponseCallback() {
            @Override
            public void onResult(TaskModel taskModel) {
                // Makes each callback count toward finishedCount once: failures or non-200 results
                // before counted is set are counted in the catch block, and an exception thrown
                // from onBatchFinished itself is not counted twice.
                boolean counted = false;
                try {
                    Log.d("UpdateManager-CallBack", "indexStr ： " + index);
                    if (taskModel != null && taskModel.getResult()
                            .equalsIgnoreCase(String.valueOf(200))) {
                        GameUpdateModel updateModel = (GameUpdateModel) taskModel.getReturnModel();
                        // A page adds entries only when the response reports a count above 0.
                        if (updateModel != null && updateModel.getCount() > 0) {
                            synchronized (updateList) {
                                updateList.addAll(updateModel.getList());
                            }
                        }

                    }
                    counted = true;
                    onBatchFinished();
                } catch (Exception e) {
                    stopRequests();
                    if (!counted) {
                        onBatchFinished();
                    }
                }
            }
        }, null, index);
    }

}
