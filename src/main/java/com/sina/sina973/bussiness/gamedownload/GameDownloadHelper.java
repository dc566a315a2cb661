/*
 * Takes a game from the user's download request to a queued DownloadManager task. startDownload
 * drops the host app, builds that are already current, and ineligible or incomplete games.
 * handleExistingDownload then either resumes or restarts a record keyed by the game's buyAddress,
 * or, when there is none, asks for storage permission. StoragePermissionCallback may ask about
 * mobile data before calling startRealDownload. startRealDownload reports the play, fetches the
 * real download address, and turns the reply into a DownloadRecord2 plus any expansion-file
 * entries for DownloadManager.addTaskWithRequests.
 */
package com.sina.sina973.bussiness.gamedownload;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.android.overlay.RunningEnvironment;
import com.sina.engine.base.download.DownloadFileUtils;
import com.sina.engine.base.request.model.RequestModel;
import com.sina.sina973.bussiness.downloader.DownloadManager;
import com.sina.sina973.bussiness.downloader.DownloadRecord;
import com.sina.sina973.bussiness.downloader.DownloadRecord2;
import com.sina.sina973.bussiness.downloader.ExpansionFileInfo;
import com.sina.sina973.bussiness.promotion.PromotionHelper;
import com.sina.sina973.constant.EventKeys;
import com.sina.sina973.requestmodel.GameDownloadAddressRequestModel;
import com.sina.sina973.returnmodel.GameDownloadObject;
import com.sina.sina973.returnmodel.GameDownloadResponse;
import com.sina.sina973.returnmodel.EvreFenGameDetailModel;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.usercredit.ConfigurationManager;
import com.sina.sina973.utils.AppUtils;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.Request;
import app.analytics.AnalyticsFacade;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class GameDownloadHelper {
    /**
     * Cancels the task whose record is found by the game's buyAddress; getRecordId turns a missing
     * record into an empty id.
     */
    private static void cancelDownloadTask(EvreFenGameDetailModel model) {
        DownloadManager instance = DownloadManager.getInstance();
        instance.cancelTask(getRecordId(instance.getRecordById(model.getBuyAddress())));
    }

    /**
     * 游戏未安装或有新版本且允许下载时，开始下载
     *
     * @param detailModel 游戏详情
     * @param source      来源
     * @param activity    Activity 上下文
     */
    public static void startDownload(final EvreFenGameDetailModel detailModel, final String source, final Activity activity) {
        // Stops on a null model, or when the game's package identifier equals the running app's
        // own ID, so the host app is not queued from here.
        if (detailModel == null || ConfigurationManager.getInstance().getCurrentAppID().equals(detailModel.getIdentifier())) {
            return;
        }

        // Installed games go on only when the server build is newer and downloading is allowed;
        // the record handling after that is shared with the other branch.
        if (AppUtils.isPackageInstalled(RunningEnvironment.getInstance().getApplicationContext(), detailModel.getIdentifier())) {
            int versionCode = 0;
            PackageManager pm = activity.getPackageManager();
            // activity must be non-null here. If the lookup throws, versionCode stays 0, so any
            // server versionCode above 0 counts as newer.
            try {
                PackageInfo info = pm.getPackageInfo(detailModel.getIdentifier(), 0);
                versionCode = info.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // Only a strictly newer server build continues: installed 12 with server 12 returns,
            // while server 13 goes on.
            if (detailModel.getVersionCode() <= versionCode) {
                return;
            }

            if (!DownloadEligibility.canDownload(detailModel)) {
                return;
            }
            handleExistingDownload(detailModel, source, activity);
        } else {
            // Games that are not installed are checked for eligibility first, before the
            // identifier and URL check below.
            boolean canDownload = DownloadEligibility.canDownload(detailModel);
            if (!canDownload) {
                return;
            }

            if (TextUtils.isEmpty(detailModel.getIdentifier()) || TextUtils.isEmpty(detailModel.getBuyAddress())) {
                // 没有包名或者下载地址的游戏信息，不允许下载
                return;
            }
            handleExistingDownload(detailModel, source, activity);
        }
    }

    /**
     * 根据已有的下载记录继续或重新下载；没有记录时发起新的下载
     */
    private static void handleExistingDownload(final EvreFenGameDetailModel model, final String source, final Activity activity) {
        DownloadManager instance = DownloadManager.getInstance();
        // Records are keyed by buyAddress, the same key that cancelDownloadTask and
        // resumeDownloadTask look up.
        DownloadRecord downloadRecord = instance.getRecordById(model.getBuyAddress());
        if (downloadRecord != null) {
            // Only states 2 and 5 are handled; a record in any other state makes this call do
            // nothing at all.
            switch (downloadRecord.getDownloadState()) {
                case 2:
                    resumeDownloadTask(model);
                    break;
                case 5://下载失败
                    // The map always carries the game title and the record's URL; the
                    // non-retryable branch adds the retry count and any failure log.
                    Map<String, String> retDownLoadMap = new HashMap<>();
                    retDownLoadMap.put("gameName", model.getAbstitle());       //游戏名称
                    retDownLoadMap.put("url", downloadRecord.getDownloadUrl()); //下载地址
                    String event;
                    // A retryable failure is re-enqueued in place. Otherwise the old task is
                    // cancelled and a fresh download is requested, reported under a different
                    // event name.
                    if (downloadRecord.canDownloadRetry()) {
                        event = EventKeys.retryContinueDownloadKey;
                        resumeDownloadTask(model);
                    } else {
                        event = EventKeys.retryNewDownloadKey;
                        retDownLoadMap.put("downloadTimes", downloadRecord.getRetryCount() + "");
                        String failReason = downloadRecord.getDownloadFailLog();
                        if (!TextUtils.isEmpty(failReason)) {
                            retDownLoadMap.put("failReason", failReason);//失败原因
                        }
                        // The failed task is cancelled here, on the caller's thread, before the
                        // delayed restart below is scheduled.
                        cancelDownloadTask(model);
                        // The restart runs 100 ms later on the Timer's own thread, not the
                        // caller's.
                        final Timer timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                // Cancels this one-shot task and its timer. false skips the Wi-Fi
                                // prompt on the restart.
                                cancel();
                                timer.cancel();
                                requestStoragePermission(false, model, source, activity);
                            }
                        }, 100);
                    }
                    // Sent for both retry branches; event tells which of the two was taken.
                    AnalyticsFacade.onEventDisabled(activity, EventKeys.retryDownloadKey, event, retDownLoadMap);
                    break;
            }

        } else {
            // With no record this is a first download, so the Wi-Fi check is turned on.
            requestStoragePermission(true, model, source, activity);
        }
    }

    private static void requestStoragePermission(boolean checkNetwork, EvreFenGameDetailModel detailResponse, String source, Context context) {
        // Without an Activity, both the permission request and the Wi-Fi prompt are skipped and
        // the download starts at once.
        if (context == null || !(context instanceof Activity)) {
            startRealDownload(detailResponse, source, context);
            return;
        }
        Activity activity = (Activity) context;
        Request request = AndPermission.with(activity);
        // StoragePermissionCallback does not read this request code.
        request.requestCode(1000);
        // The same Activity is passed as the callback's activity, context and permissionActivity.
        request.callback(new StoragePermissionCallback(activity, checkNetwork, detailResponse, source, context, activity));
        request.permission(Permission.STORAGE);
        request.start();
    }

    /**
     * Re-enqueues the task found by buyAddress, with the same empty-id handling as
     * cancelDownloadTask.
     */
    private static void resumeDownloadTask(EvreFenGameDetailModel model) {
        DownloadManager instance = DownloadManager.getInstance();
        instance.reenqueueTask(getRecordId(instance.getRecordById(model.getBuyAddress())));
    }

    /**
     * Maps a missing record or a null id to an empty string, so cancelTask and reenqueueTask here
     * are never handed null.
     */
    private static String getRecordId(DownloadRecord record) {
        if (record == null) {
            return "";
        }
        if (record.getId() == null) {
            return "";
        }
        return record.getId();
    }



    /**
     * Package-private entry shared with StoragePermissionCallback and MobileDataConfirmListener;
     * detailResponse must be non-null, because getAbsId is read first.
     */
    static void startRealDownload(final EvreFenGameDetailModel detailResponse, final String source, Context context) {
        String appId = detailResponse.getAbsId();
        // The play report has no callback and is not awaited, so the address fetch proceeds
        // whatever it returns.
        PlayGameRequester.requestPlayGame(appId, null);
        PromotionHelper.fetchDownloadAddress(source, detailResponse, new PromotionHelper.DownloadAddressCallback() {
            @Override
            public void onSuccess(GameDownloadResponse responseModel, RequestModel requestModel) {
                Log.e("download", "onGetRealUrl success");

                GameDownloadResponse responseObject = responseModel;
                // A null response queues nothing.
                if (responseObject == null) {
                    return;
                }
                List<ExpansionFileInfo> dataList = new ArrayList<>();
                DownloadRecord2 downloadRecord = null;
                List<GameDownloadObject> downloadList = responseObject.getDownloadInfo();
                if (downloadList != null && downloadList.size() > 0) {
                    // Entries are sorted by type. An apk entry builds the main record from the
                    // entry's own buyAddress. Main and patch entries each add an ExpansionFileInfo
                    // named from the entry's versionCode and the game identifier. Other types are
                    // ignored, and with two apk entries the later one wins.
                    for (GameDownloadObject object : downloadList) {
                        String type = object.getType();
                        if (type.equals("apk")) {
                            DownloadRecord2.DownloadRecordBuilder builder = DownloadRecord2.builder();
                            builder.setDownloadUrl(object.getBuyAddress());
                            builder.setTimestamp(responseObject.getAbstitle() + ".apk");
                            builder.setFileName(responseObject.getBuyAddress());
                            builder.setDownloadPackageName(responseObject.getIdentifier());
                            // Every record and expansion file built in this method goes under the
                            // /DownLoadFile/Apk storage directory of context.
                            builder.setDirectory(DownloadFileUtils.getStorageDir(context, "/DownLoadFile/Apk").getPath());
                            builder.setMainObbName(responseObject.getTrackKey());
                            builder.setAppName(responseObject.getAbsId());
                            builder.setPatchObbName(UserManager.getInstance().getCurrentGuid());
                            downloadRecord = builder.build();
                        } else if (type.equals("main")) {
                            String fileName = ExpansionFileInfo.mainObbFileName(object.getVersionCode(), responseObject.getIdentifier());
                            ExpansionFileInfo.ExpansionFileInfoBuilder builder = ExpansionFileInfo.builder();
                            builder.setPackageName(object.getBuyAddress());
                            builder.setSuffix(fileName);
                            builder.setRootDir(DownloadFileUtils.getStorageDir(context, "/DownLoadFile/Apk").getPath());
                            dataList.add(builder.build());
                        } else if (type.equals("patch")) {
                            String fileName = ExpansionFileInfo.patchObbFileName(object.getVersionCode(), responseObject.getIdentifier());
                            ExpansionFileInfo.ExpansionFileInfoBuilder builder = ExpansionFileInfo.builder();
                            builder.setPackageName(object.getBuyAddress());
                            builder.setSuffix(fileName);
                            builder.setRootDir(DownloadFileUtils.getStorageDir(context, "/DownLoadFile/Apk").getPath());
                            dataList.add(builder.build());
                        }
                    }
                    // When the list holds no apk entry, the record is built from the response's
                    // top-level buyAddress, and any main or patch files already collected are
                    // kept.
                    if (downloadRecord == null) {
                        DownloadRecord2.DownloadRecordBuilder builder = DownloadRecord2.builder();
                        builder.setDownloadUrl(responseObject.getBuyAddress());
                        builder.setTimestamp(responseObject.getAbstitle() + ".apk");
                        builder.setFileName(responseObject.getBuyAddress());
                        builder.setDownloadPackageName(responseObject.getIdentifier());
                        builder.setMainObbName(responseObject.getTrackKey());
                        builder.setAppName(responseObject.getAbsId());
                        builder.setPatchObbName(UserManager.getInstance().getCurrentGuid());
                        builder.setDirectory(DownloadFileUtils.getStorageDir(context, "/DownLoadFile/Apk").getPath());
                        downloadRecord = builder.build();
                    }
                } else {
                    // A missing or empty list gives the same fallback record with an empty
                    // expansion list.
                    DownloadRecord2.DownloadRecordBuilder builder = DownloadRecord2.builder();
                    builder.setDownloadUrl(responseObject.getBuyAddress());
                    builder.setTimestamp(responseObject.getAbstitle() + ".apk");
                    builder.setDownloadPackageName(responseObject.getIdentifier());
                    builder.setFileName(responseObject.getBuyAddress());
                    builder.setMainObbName(responseObject.getTrackKey());
                    builder.setAppName(responseObject.getAbsId());
                    builder.setPatchObbName(UserManager.getInstance().getCurrentGuid());
                    builder.setDirectory(DownloadFileUtils.getStorageDir(context, "/DownLoadFile/Apk").getPath());
                    downloadRecord = builder.build();
                }
                // The record, the expansion files and the original detail model are handed to
                // DownloadManager together.
                DownloadManager.getInstance().addTaskWithRequests(downloadRecord, dataList, detailResponse);
                return;
            }

            @Override
            public void onFailure(String errorMessage, RequestModel requestModel) {
                Log.e("download", "onGetRealUrl fail");

                // The game model is taken back from the request model, not from detailResponse.
                EvreFenGameDetailModel model = null;
                if (requestModel != null && requestModel instanceof GameDownloadAddressRequestModel) {
                    model = ((GameDownloadAddressRequestModel) requestModel).getGameModel();
                }
                // With no model nothing is queued. Otherwise a reduced record built from the
                // game's own buyAddress is queued, with a null expansion list and without the
                // setMainObbName, setAppName and setPatchObbName values that the success path
                // sets.
                if (model != null) {
                    DownloadRecord2.DownloadRecordBuilder builder = DownloadRecord2.builder();
                    builder.setDownloadUrl(model.getBuyAddress());
                    builder.setTimestamp(model.getAbstitle() + ".apk");
                    builder.setDownloadPackageName(model.getIdentifier());
                    builder.setFileName(model.getBuyAddress());
                    builder.setDirectory(DownloadFileUtils.getStorageDir(context, "/DownLoadFile/Apk").getPath());
                    DownloadRecord2 downloadRecord = builder.build();
                    DownloadManager.getInstance().addTaskWithRequests(downloadRecord, null, detailResponse);
                }
            }
        });
    }
}
