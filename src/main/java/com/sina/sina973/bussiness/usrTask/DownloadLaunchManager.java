/*
 * Tracks game packages through download, install, launch and removal, and turns that history into
 * task credit. The public callbacks do nothing until loadData has been granted storage permission
 * and has filled recordMap from the file. After that, each callback posts a coded Message to one
 * background HandlerThread, which changes recordMap while holding its lock and rewrites the whole
 * JSON file after each change. A foreground event runs handleFinishData on that same thread,
 * joining the records with the package-to-game table, the installed packages and usage stats to
 * pick game ids. hasLaunchedAfterInstall reads a copy of one record on the caller's thread, and
 * migrateOldData converts an older SharedPreferences store into the file.
 */
package com.sina.sina973.bussiness.usrTask;

import android.app.Activity;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.android.overlay.RunningEnvironment;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sina.engine.base.log.Logger;
import com.sina.sina973.custom.view.CustomAlertDialog;
import com.sina.sina973.returnmodel.SpecialTaskModel;
import com.sina.sina973.returnmodel.TaskModel;
import com.sina.sina973.returnmodel.TaskStateModel;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.usercredit.ConfigurationManager;
import com.sina.sina973.utils.ActivityStack;
import com.sina.sina973.utils.ChartManager;
import com.sina.sina973.utils.AppUtils;
import com.sina.sina973.utils.CollectionUtils;
import com.sina.sina973.utils.DateUtils;
import app.model.DownloadGameTaskSuccessEvent;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Request;
import com.yanzhenjie.permission.SettingService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Singleton that keeps, per package name, the download, install and first and last launch times as
 * strings from DateUtils.getCurrentDateTime(), and mirrors them to evrefen/dla_record.json in
 * external storage. On each foreground event it credits the "download_game" task for games that
 * were launched or used.
 */
public class DownloadLaunchManager implements ActivityStack.AppLifecycleListener {
    private static String LOG_TAG = "DLaunchAPKManager";
    private static DownloadLaunchManager sInstance;

    /**
     * Worker thread whose looper runs every record change in send order. postMessage rebuilds it,
     * with a new Handler, when it has died or was quit by release.
     */
    private HandlerThread handlerThread;
    private Handler handler;

    /**
     * Keys of the inner per-package map. Each value is a date-time string, written from
     * DateUtils.getCurrentDateTime() or from the fixed timestamp string used when an earlier step
     * was never recorded.
     */
    private static String KEY_DOWNLOAD_TIME = "download_time";
    private static String KEY_INSTALL_TIME = "install_time";
    private static String KEY_LAUNCH_FIRST_TIME = "launch_first_time";
    private static String KEY_LAUNCH_LAST_TIME = "launch_last_time";

    /**
     * Maps a package name to its record map. The handler, release and hasLaunchedAfterInstall all
     * synchronize on this object, so it is emptied in place with clear and never reassigned.
     */
    private Map<String, Map> recordMap = new HashMap<>();

    /**
     * Set only by loadData's permission callback. While false, every public callback and
     * hasLaunchedAfterInstall returns at once, so events that arrive before loading are dropped,
     * not queued.
     */
    private boolean dataLoaded = false;

    /**
     * Package-private and reached through getInstance. The worker thread is started here, so
     * messages can be posted as soon as the instance exists.
     */
    DownloadLaunchManager() {
        initHandler();
    }

    /**
     * Writes data as the full content of evrefen/dla_record.json under external storage, creating
     * the directory and file when absent. FileOutputStream is opened without append and truncates
     * the file, so each call replaces every earlier record, and an empty string leaves an empty
     * file. Failures are only logged.
     */
    private static void writeRecordFile(final String data) {
        Logger.log(LOG_TAG, "saveToSDCard begin");
        try {
            File sdcardDir = new File(Environment.getExternalStorageDirectory(), "evrefen");
            if (!sdcardDir.exists())
                sdcardDir.mkdir();
            File file = new File(sdcardDir, "dla_record.json");
            if (!file.exists())
                file.createNewFile();
            OutputStream stream = new FileOutputStream(file);
            try {
                // getBytes uses the platform default charset, and readRecordFile decodes with
                // FileReader, which uses the same default, so both ends agree.
                stream.write(data.getBytes());
            } finally {
                stream.close();
            }
            Logger.log(LOG_TAG, "saveToSDCard end");
        } catch (Exception e) {
            Logger.log(LOG_TAG, "saveToSDCard exception");
            e.printStackTrace();
        }
    }

    /**
     * Sends on the worker handler, first rebuilding the thread and handler when either is missing
     * or the thread is no longer alive, as after release.
     */
    private void postMessage(Message message) {
        if (handler == null || handlerThread == null || !handlerThread.isAlive()) {
            initHandler();
        }
        handler.sendMessage(message);
    }

    /**
     * Returns the whole seconds the package spent in the foreground since startTime, according to
     * usage stats. Returns 0 when the package name is empty, startTime is null or not before now,
     * the OS is below Lollipop, the query gives null, or the matching entry was not used inside
     * the window.
     */
    private long getForegroundSeconds(String packageName, Date startTime) {
        if (TextUtils.isEmpty(packageName) || startTime == null || startTime.compareTo(new Date()) != -1)
            return 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final UsageStatsManager usm = (UsageStatsManager) RunningEnvironment.getInstance().getApplicationContext().getSystemService(Context.USAGE_STATS_SERVICE);
            long currentTS = System.currentTimeMillis();
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(startTime);
            // INTERVAL_BEST lets the system pick bucket sizes, so a package can appear in more
            // than one entry; the loop below stops at the first entry with this package name.
            List<UsageStats> queryUsageStats = usm.queryUsageStats(UsageStatsManager.INTERVAL_BEST, calendar.getTimeInMillis(), currentTS);
            if (queryUsageStats == null || !(queryUsageStats.size() >= 0)) {
                return 0;
            }
            for (int i = 0; i < queryUsageStats.size(); i++) {
                final UsageStats usageStats = queryUsageStats.get(i);
                if (usageStats == null || TextUtils.isEmpty(usageStats.getPackageName())) {
                    continue;
                }
                if (packageName.equals(usageStats.getPackageName())) {
                    // The entry counts only if its last-used time falls between the start and now.
                    // Otherwise 0 is returned at once, without looking at later entries.
                    if (usageStats.getLastTimeStamp() >= calendar.getTimeInMillis() && usageStats.getLastTimeStamp() <= currentTS) {
                        // Rounds milliseconds up to seconds: 1500 ms gives (1500 + 999) / 1000 =
                        // 2, 1000 ms gives 1, and 0 ms gives 0. Any use of at least one
                        // millisecond therefore yields a positive result.
                        return (usageStats.getTotalTimeInForeground() + 999) / 1000;
                    } else {
                        return 0;
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Lazily creates the single instance under a class lock. It registers the instance as an app
     * lifecycle listener once, at creation, so foreground events reach
     * onApplicationEnterForeground.
     */
    public static DownloadLaunchManager getInstance() {
        if (sInstance == null) {
            synchronized (DownloadLaunchManager.class) {
                if (sInstance == null) {
                    sInstance = new DownloadLaunchManager();
                    ActivityStack.addAppLifecycleListener(sInstance);
                }
            }
        }
        return sInstance;
    }

    /**
     * Parses the record file with fastjson into a package-to-record map. Returns null when the
     * file text is empty or null, or when parsing throws; the return in finally means no exception
     * leaves this method.
     */
    private Map<String, Map> readRecords() {
        Logger.log(LOG_TAG, "getList begin");
        Map<String, Map> map = null;
        try {
            String data = readRecordFile();
            if (!TextUtils.isEmpty(data)) {
                map = JSON.parseObject(data, HashMap.class);
            }
            Logger.log(LOG_TAG, "getList end");
        } catch (Exception e) {
            Logger.log(LOG_TAG, "getList exception");
            e.printStackTrace();
        } finally {
            return map;
        }
    }

    // 找出已启动过或有前台使用时长的游戏，完成下载游戏任务
    private void handleFinishData(final Map<String, Map> data, final Map.Entry<TaskModel, TaskStateModel> entry) {
        // gameDataMap maps package names to game info maps whose "evrefenGid" value is the game
        // id. With no table nothing can be matched, so the method stops before touching records.
        Map<String, Map> gameDataMap = ChartManager.getInstance().getIntactData();
        if (gameDataMap == null || gameDataMap.size() <= 0) {
            Logger.d(LOG_TAG, "handleFinallyData, gameid和package对照表为空");
            return;
        }
        // The task's objList holds its target games, matched below by absId against game ids. A
        // task entry without targets ends the run.
        if (entry == null || entry.getKey() == null || entry.getKey().getObjList() == null
                || entry.getKey().getObjList().size() <= 0) {
            return;
        }
        // localRes and remoteRes both map a package to its game id. Recorded packages with a last
        // launch time go to localRes and count without further checks. Recorded packages never
        // launched go to remoteRes and must show foreground time in usage stats. Neither list is
        // filtered by the task's target list.
        Map<String, String> localRes = new HashMap<>();
        Map<String, String> remoteRes = new HashMap<>();
        if (data != null && data.size() > 0) {
            Iterator<Map.Entry<String, Map>> iterator = data.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Map> record = iterator.next();
                String packageName = record.getKey();
                Map info = record.getValue();
                if (!TextUtils.isEmpty(packageName) && info != null && gameDataMap.containsKey(packageName)) {
                    Map gameinfo = gameDataMap.get(packageName);
                    if (gameinfo == null || gameinfo.get("evrefenGid") == null
                            || TextUtils.isEmpty((CharSequence) gameinfo.get("evrefenGid"))) {
                        continue;
                    }
                    String gid = (String) gameinfo.get("evrefenGid");
                    if (!TextUtils.isEmpty((CharSequence) info.get(KEY_LAUNCH_LAST_TIME))) {
                        localRes.put(packageName, gid);
                    } else {
                        remoteRes.put(packageName, gid);
                    }
                }
            }
        }
        // Maps a game id to its package for installed non-system apps found in the game table.
        // When two installed packages share a game id, the one listed last wins.
        Map<String,String> gidPackageMap = new HashMap<>();
        ArrayList<String> packages = AppUtils.getNonSystemPackageNames();
        if (packages != null && packages.size() > 0) {
            for (String packageName : packages) {
                if (!gameDataMap.containsKey(packageName)) {
                    continue;
                }
                Map gameinfo = gameDataMap.get(packageName);
                if (gameinfo != null && gameinfo.get("evrefenGid") != null && !TextUtils.isEmpty((CharSequence) gameinfo.get("evrefenGid"))) {
                    gidPackageMap.put((String) gameinfo.get("evrefenGid"),packageName);
                }
            }
        }
        // Only installed targets are added in this step; a recorded package reaches localRes or
        // remoteRes through the record loop above whether or not it is a target.
        TaskModel taskModel = entry.getKey();
        if (gidPackageMap.size() > 0) {
            for (SpecialTaskModel model : taskModel.getObjList()) {
                if (model != null && !TextUtils.isEmpty(model.getAbsId()) && gidPackageMap.containsKey(model.getAbsId())
                        && !TextUtils.isEmpty(gidPackageMap.get(model.getAbsId()))) {
                    // Installed games named by the task are checked by usage stats too, even
                    // without a record. A package already in localRes can land here as well, but
                    // its gid is added to downloadGameIds only once.
                    remoteRes.put(gidPackageMap.get(model.getAbsId()),model.getAbsId());
                }
            }
        }
        // The ids collected here are credited below. localRes entries are taken as they are, in
        // HashMap order.
        List<String> downloadGameIds = new ArrayList<>();
        if (localRes.size() > 0) {
            Iterator<Map.Entry<String,String>> iterator = localRes.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String,String> launchedGame = iterator.next();
                String gameId = launchedGame.getValue();
                if (TextUtils.isEmpty(gameId)) {
                    continue;
                }
                downloadGameIds.add(gameId);
            }
        }
        // Without usage stats access, the remoteRes candidates are skipped entirely, so only
        // launches seen by onAppLaunched can earn credit.
        if (remoteRes.size() > 0 && AppUtils.hasUsageStatsPermission()) {
            // Today's year, month and day are captured once and used below as the default start of
            // the window.
            Calendar cl = Calendar.getInstance();
            int year = cl.get(Calendar.YEAR);
            int month = cl.get(Calendar.MONTH);
            int day = cl.get(Calendar.DAY_OF_MONTH);
            Iterator<Map.Entry<String,String>> iterator = remoteRes.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String,String> candidate = iterator.next();
                String packageName = candidate.getKey();
                String gameId = candidate.getValue();
                if (TextUtils.isEmpty(gameId) || TextUtils.isEmpty(packageName)) {
                    continue;
                }
                Date startTime = null;
                // A recorded package is measured from its download time; if its record lacks one,
                // startTime stays null and getForegroundSeconds returns 0. An unrecorded package,
                // which can only come from the installed-target step, is measured from 04:00
                // today, local time. Checked at 15:30, it counts use since 04:00; checked at
                // 02:00, the start lies in the future and yields 0.
                if (data != null && data.containsKey(packageName)) {
                    Map packageInfo = data.get(packageName);
                    if (packageInfo != null && packageInfo.size() > 0) {
                        if (!TextUtils.isEmpty((CharSequence) packageInfo.get(KEY_DOWNLOAD_TIME))) {
                            startTime = DateUtils.parseDate((String) packageInfo.get(KEY_DOWNLOAD_TIME));
                        }
                    }
                } else {
                    GregorianCalendar calendar = new GregorianCalendar(year, month, day, 4, 0, 0);
                    startTime = calendar.getTime();
                }
                long foregroundSeconds = getForegroundSeconds(packageName, startTime);
                // Skipping ids that are already listed keeps a game credited once, even when both
                // its recorded package and its installed package qualified.
                if (foregroundSeconds <= 0 || downloadGameIds.contains(gameId)) {
                    continue;
                }
                downloadGameIds.add(gameId);
            }
        }
        if (downloadGameIds.size() <= 0) {
            return;
        }
        // A logged-out user gets at most one game per run. The first id that
        // DownloadGameTaskManager.canExecute accepts is handed to executeTask on the UI thread
        // with the current activity, and the loop then breaks; the other ids are not handled in
        // this run.
        if (!UserManager.getInstance().isLogin()) {
            for (String gameId : downloadGameIds) {
                if (DownloadGameTaskManager.getInstance().canExecute(gameId)) {
                    RunningEnvironment.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DownloadGameTaskManager.getInstance().executeTask(ActivityStack.getCurrentActivity(), gameId);
                        }
                    });
                    break;
                }
            }
            return;
        }
        // For a logged-in user, each id whose download_game task is still available is submitted
        // with the game id attached. Success posts DownloadGameTaskSuccessEvent on the EventBus,
        // and failure is ignored.
        for (String gameId : downloadGameIds) {
            if (UsrTaskManager.getInstance().isTaskAvailable("download_game", gameId)) {
                final UsrTaskAdditionObj obj = new UsrTaskAdditionObj();
                obj.setGameid(gameId);
                UsrTaskManager.getInstance().doTaskWithAddition("download_game", obj, new UsrTaskManager.DoTaskCallback() {
                    @Override
                    public void onSuccess(String taskType, long coins, String toast) {
                        org.greenrobot.eventbus.EventBus.getDefault().post(new DownloadGameTaskSuccessEvent());
                    }

                    @Override
                    public void onFailure(String taskType, String toast) {

                    }
                });
            }
        }
    }

    /**
     * Starts the "DLAThread" worker and a Handler on its looper. Every message except the
     * foreground one carries the package name under "gamePackage" in its data Bundle. Each message
     * is handled while holding the recordMap lock, so record updates never overlap
     * hasLaunchedAfterInstall or release.
     */
    private void initHandler() {
        handlerThread = new HandlerThread("DLAThread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Logger.d(LOG_TAG, "handleMessage thread name: " + Thread.currentThread().getName());
                synchronized (recordMap) {
                switch (msg.what) {
                    // Posted by onAppRemoved. Drops the package's record and rewrites the file,
                    // but only when a record existed.
                    case 551: // 应用卸载
                        Bundle removeData = msg.getData();
                        if (removeData == null) {
                            return;
                        }
                        String removedPackage = removeData.getString("gamePackage");
                        if (recordMap.containsKey(removedPackage)) {
                            Logger.d(LOG_TAG, "finishRemove 已存在该数据，删除 gamePackage：" + removedPackage);
                            recordMap.remove(removedPackage);
                            persistRecords(recordMap);
                        }
                        break;
                    // Posted by onDownloadFinished. Any earlier record is discarded, so a
                    // re-download starts a fresh record holding only the download time and loses
                    // the older install and launch times.
                    case 548: // 下载完成
                        Bundle downloadData = msg.getData();
                        if (downloadData == null) {
                            return;
                        }
                        String downloadedPackage = downloadData.getString("gamePackage");
                        if (recordMap.containsKey(downloadedPackage)) {
                            Logger.d(LOG_TAG, "finishDownload 已存在该数据，先删除 gamePackage：" + downloadedPackage);
                            recordMap.remove(downloadedPackage);
                        }
                        Logger.d(LOG_TAG, "finishDownload 更新下载时间并存储 gamePackage：" + downloadedPackage);
                        Map dataInfo = new HashMap();
                        dataInfo.put(KEY_DOWNLOAD_TIME, DateUtils.getCurrentDateTime());
                        recordMap.put(downloadedPackage, dataInfo);
                        persistRecords(recordMap);
                        break;
                    // Posted by onAppInstalled. A known package keeps its download time, or gains
                    // the fixed timestamp string if it had none, and gets a fresh install time. An
                    // unknown package, such as one installed by other means, gets a new record
                    // with the fixed download time and the current install time.
                    case 549: // 应用安装
                        Bundle installData = msg.getData();
                        if (installData == null) {
                            return;
                        }
                        String installedPackage = installData.getString("gamePackage");
                        if (recordMap.containsKey(installedPackage)) {
                            Logger.d(LOG_TAG, "finishInstall 已存在该数据 gamePackage：" + installedPackage);
                            Map record = recordMap.get(installedPackage);
                            // containsKey is true even when the stored value is null, so a null
                            // record is replaced by an empty one instead of failing on put.
                            if (record == null) {
                                record = new HashMap();
                            }
                            String currentTime = DateUtils.getCurrentDateTime();
                            if (!record.containsKey(KEY_DOWNLOAD_TIME)) {
                                record.put(KEY_DOWNLOAD_TIME, "2018-12-01 00:00:01");
                            }
                            if (record.containsKey(KEY_INSTALL_TIME)) {
                                record.remove(KEY_INSTALL_TIME);
                            }
                            Logger.d(LOG_TAG, "finishInstall 已存在该数据 更新最后一次运行时间并存储 gamePackage：" + installedPackage);
                            record.put(KEY_INSTALL_TIME, currentTime);
                            recordMap.remove(installedPackage);
                            recordMap.put(installedPackage, record);
                        } else {
                            Logger.d(LOG_TAG, "finishInstall 不存在该数据 更新下载时间为0000，更新安装时间并存储 gamePackage：" + installedPackage);
                            Map packageRecord = new HashMap();
                            packageRecord.put(KEY_DOWNLOAD_TIME, "2018-12-01 00:00:01");
                            String currentTime = DateUtils.getCurrentDateTime();
                            packageRecord.put(KEY_INSTALL_TIME, currentTime);
                            recordMap.put(installedPackage, packageRecord);
                        }
                        persistRecords(recordMap);
                        break;
                    // Posted by onAppLaunched. Only packages already in recordMap are updated; the
                    // launch of an unrecorded package is ignored and never persisted.
                    case 550: // 应用启动
                        Bundle launchData = msg.getData();
                        if (launchData == null) {
                            return;
                        }
                        String launchedPackage = launchData.getString("gamePackage");
                        if (recordMap.containsKey(launchedPackage)) {
                            Logger.d(LOG_TAG, "finishLaunch 已存在该数据 gamePackage：" + launchedPackage);
                            Map record = recordMap.get(launchedPackage);
                            if (record == null) {
                                record = new HashMap();
                            }
                            // The first launch time is written once and then kept. The last launch
                            // time is overwritten on every launch, and that is the value
                            // handleFinishData and hasLaunchedAfterInstall read.
                            if (!record.containsKey(KEY_INSTALL_TIME)) {
                                record.put(KEY_INSTALL_TIME, "2018-12-01 00:00:01");
                            }
                            String currentTime = DateUtils.getCurrentDateTime();
                            if (!record.containsKey(KEY_LAUNCH_FIRST_TIME)) {
                                Logger.d(LOG_TAG, "finishLaunch 已存在该数据 更新第一次运行时间 gamePackage：" + launchedPackage);
                                record.put(KEY_LAUNCH_FIRST_TIME, currentTime);
                            }
                            if (record.containsKey(KEY_LAUNCH_LAST_TIME)) {
                                record.remove(KEY_LAUNCH_LAST_TIME);
                            }
                            Logger.d(LOG_TAG, "finishLaunch 已存在该数据 更新最后一次运行时间并存储 gamePackage：" + launchedPackage);
                            record.put(KEY_LAUNCH_LAST_TIME, currentTime);
                            recordMap.remove(launchedPackage);
                            recordMap.put(launchedPackage, record);
                            persistRecords(recordMap);
                        }
                        break;
                    // Posted by onApplicationEnterForeground. Passes the live recordMap, still
                    // under its lock, to handleFinishData, together with the download_game task
                    // entry from UsrTaskManager.
                    case 547: // 应用回到前台
                        Map.Entry<TaskModel, TaskStateModel> entry = UsrTaskManager.getInstance().findNormalTaskEntry("download_game");
                        handleFinishData(recordMap, entry);
                        break;
                    default:
                        break;
                }
                }
            }
        };
    }

    /**
     * Returns the record file's text, or "" when the directory or file had to be created, or null
     * when reading throws.
     */
    private String readRecordFile() {
        Logger.log(LOG_TAG, "readTextFile begin");
        try {
            StringBuilder sb = new StringBuilder();
            File sdcardDir = new File(Environment.getExternalStorageDirectory(), "evrefen");
            if (!sdcardDir.exists()) {
                sdcardDir.mkdir();
                // 初始化文件
                File file = new File(sdcardDir, "dla_record.json");
                if (!file.exists()) {
                    file.createNewFile();
                }
                return "";
            }
            File file = new File(sdcardDir, "dla_record.json");
            if (!file.exists()) {
                file.createNewFile();
                return "";
            }
            FileReader fr = new FileReader(file);
            try {
                // Reads in 5 KB chunks and appends only the count actually read each time, so a
                // final partial chunk adds no stale characters from the buffer.
                char[] buffer = new char[5 * 1024];
                int offset;
                while ((offset = fr.read(buffer)) != -1) {
                    sb.append(new String(buffer, 0, offset));
                }
            } finally {
                fr.close();
            }
            String data = sb.toString();
            Logger.log(LOG_TAG, "readTextFile end");
            return data;
        } catch (Exception e) {
            Logger.log(LOG_TAG, "readTextFile exception");
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A map that CollectionUtils.isMapEmpty reports as empty is written as "" rather than as JSON.
     * readRecords later returns null for that file, and loadData treats this as no data.
     */
    private static void saveRecords(Map<String, Map> map) {
        Logger.log(LOG_TAG, "save begin");
        try {
            String data = CollectionUtils.isMapEmpty(map) ? "" : JSON.toJSONString(map);
            writeRecordFile(data);
            Logger.log(LOG_TAG, "save end");
        } catch (Exception e) {
            Logger.log(LOG_TAG, "save exception");
            e.printStackTrace();
        }
    }

    /**
     * Instance wrapper over the static saveRecords. Every caller holds the recordMap lock, so the
     * map cannot change while it is being serialized.
     */
    private void persistRecords(Map<String, Map> data) {
        saveRecords(data);
    }

    /**
     * Unregisters the lifecycle listener and quits the worker thread; on API 18 and above
     * quitSafely lets messages that are already due still run. If data was loaded, the map is
     * written out once more and emptied. A later postMessage would start a new worker, because
     * postMessage rebuilds a dead thread.
     */
    public void release() {
        ActivityStack.removeAppLifecycleListener(sInstance);
        if (handlerThread != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                handlerThread.quitSafely();
            } else {
                handlerThread.quit();
            }
        }
        if (dataLoaded) {
            synchronized (recordMap) {
                persistRecords(recordMap);
                if (recordMap != null) {
                    recordMap.clear();
                }
            }
        }
    }

    /**
     * Converts records from the "download_launch" SharedPreferences, where each key is a package
     * name and each value a JSON record string, into the file format. Runs only when oldVersion is
     * below 505. It writes the file directly and leaves recordMap alone, so migrated records reach
     * memory only through a later loadData. When nothing converts, the existing file is not
     * touched.
     */
    public static void migrateOldData(final int oldVersion, final int newVersion) {
        Logger.d(LOG_TAG, "oldVersion: " + oldVersion + " newVersion: " + newVersion);
        if (oldVersion < 505) {
            Context context = RunningEnvironment.getInstance().getApplicationContext();
            SharedPreferences oldpreferences = RunningEnvironment.getInstance().getApplicationContext().getSharedPreferences("download_launch", Context.MODE_PRIVATE);

            Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

            Map<String, Map> newRecords = new HashMap<>();

            Map<String, String> oldData = (Map<String, String>) oldpreferences.getAll();

            if (!CollectionUtils.isMapEmpty(oldData)) {
                Logger.d(LOG_TAG, "oldData is not empty 11");
                Iterator<Map.Entry<String, String>> iterator = oldData.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, String> entry = iterator.next();
                    if (TextUtils.isEmpty(entry.getKey())) {
                        continue;
                    }
                    // The app's own package is skipped, matching the callbacks that never record
                    // it.
                    if (ConfigurationManager.getInstance().getCurrentAppID().equals(entry.getKey())) {
                        continue;
                    }
                    // Each value is parsed with Gson into a Map, and entries that parse to an
                    // empty map are dropped.
                    Map record = gson.fromJson(entry.getValue(), Map.class);
                    if (!CollectionUtils.isMapEmpty(record)) {
                        // Any of the four times stored as the literal "00000" is replaced with the
                        // same fixed timestamp string the handler uses, so every stored time ends
                        // up in one date-time format.
                        if ("00000".equals(record.get(KEY_DOWNLOAD_TIME))) {
                            // 下载时间为00000时，默认下载时间为2018-12-01 00:00:01
                            record.put(KEY_DOWNLOAD_TIME, "2018-12-01 00:00:01");
                        }
                        if ("00000".equals(record.get(KEY_INSTALL_TIME))) {
                            // 安装时间为00000时，默认安装时间为2018-12-01 00:00:01
                            record.put(KEY_INSTALL_TIME, "2018-12-01 00:00:01");
                        }
                        if ("00000".equals(record.get(KEY_LAUNCH_FIRST_TIME))) {
                            // 第一次启动时间为00000时，默认启动时间为2018-12-01 00:00:01
                            record.put(KEY_LAUNCH_FIRST_TIME, "2018-12-01 00:00:01");
                        }
                        if ("00000".equals(record.get(KEY_LAUNCH_LAST_TIME))) {
                            // 最后一次启动时间为00000时，默认启动时间为2018-12-01 00:00:01
                            record.put(KEY_LAUNCH_LAST_TIME, "2018-12-01 00:00:01");
                        }
                        newRecords.put(entry.getKey(),record);
                    }
                }
            }
            if (!CollectionUtils.isMapEmpty(newRecords)) {
                Logger.d(LOG_TAG, "oldData is not empty 22");
                saveRecords(newRecords);
            }
        }
    }

    /**
     * Called when a game download completes. Ignored before loadData, for an empty name, or for
     * the app's own package; otherwise the name travels in the message Bundle and is handled on
     * the worker thread.
     */
    public void onDownloadFinished(String gamePackage) {
        if (!dataLoaded) {
            Logger.d(LOG_TAG, "has not load data");
            return;
        }
        if (TextUtils.isEmpty(gamePackage) ||
                gamePackage.equals(ConfigurationManager.getInstance().getCurrentAppID())) {
            return;
        }
        Message message = Message.obtain();
        Bundle bundle = new Bundle();
        bundle.putString("gamePackage", gamePackage);
        message.setData(bundle);
        message.what = 548;

        postMessage(message);
    }

    /**
     * Reads the package name from the install broadcast's data URI: for
     * "package:com.example.game", getSchemeSpecificPart gives "com.example.game". The gating is
     * the same as in onDownloadFinished.
     */
    public void onAppInstalled(Intent intent) {
        if (!dataLoaded) {
            Logger.d(LOG_TAG, "has not load data");
            return;
        }
        if (intent == null || intent.getData() == null) {
            return;
        }
        String gamePackage = intent.getData().getSchemeSpecificPart();
        if (TextUtils.isEmpty(gamePackage)
                || gamePackage.equals(ConfigurationManager.getInstance().getCurrentAppID())) {
            return;
        }
        Message message = Message.obtain();
        Bundle bundle = new Bundle();
        bundle.putString("gamePackage", gamePackage);
        message.setData(bundle);
        message.what = 549;
        postMessage(message);
    }

    /**
     * Called when a game is launched. The worker updates the launch times only if the package
     * already has a record.
     */
    public void onAppLaunched(String gamePackage) {
        if (!dataLoaded) {
            Logger.d(LOG_TAG, "has not load data");
            return;
        }
        if (TextUtils.isEmpty(gamePackage) ||
                gamePackage.equals(ConfigurationManager.getInstance().getCurrentAppID())) {
            return;
        }
        Message message = Message.obtain();
        Bundle bundle = new Bundle();
        bundle.putString("gamePackage", gamePackage);
        message.setData(bundle);
        message.what = 550;

        postMessage(message);
    }

    /**
     * Handles the URI the same way as onAppInstalled. The worker removes the record if one is
     * present.
     */
    public void onAppRemoved(Intent intent) {
        if (!dataLoaded) {
            Logger.d(LOG_TAG, "has not load data");
            return;
        }
        if (intent == null || intent.getData() == null) {
            return;
        }
        String gamePackage = intent.getData().getSchemeSpecificPart();
        if (TextUtils.isEmpty(gamePackage) ||
                gamePackage.equals(ConfigurationManager.getInstance().getCurrentAppID())) {
            return;
        }
        Message message = Message.obtain();
        Bundle bundle = new Bundle();
        bundle.putString("gamePackage", gamePackage);
        message.setData(bundle);
        message.what = 551;
        postMessage(message);
    }

    /**
     * Lifecycle callback from ActivityStack. Each entry into the foreground re-runs the task check
     * on the worker thread, so credits are re-evaluated on every return to the app. No Bundle is
     * attached, because this case reads no package.
     */
    @Override
    public void onApplicationEnterForeground(Activity currentActivity) {
        if (!dataLoaded) {
            Logger.d(LOG_TAG, "has not load data");
            return;
        }
        Message message = new Message();
        message.what = 547;
        postMessage(message);
    }

    /**
     * Background transitions are ignored.
     */
    @Override
    public void onApplicationEnterBackground(Activity currentActivity) {

    }

    /**
     * Returns 1 when the package's last launch time is at or after its install time, or its
     * download time when no install time is stored, and 0 otherwise. It also returns 0 before
     * loading, for unknown packages, and when either time is missing. For example, an install at
     * 10:00 and a last launch at 10:05 give 1; a reinstall at 11:00 moves the install time later
     * and gives 0 until the next launch.
     */
    public int hasLaunchedAfterInstall(String packageName) {
        if (!dataLoaded) {
            Logger.d(LOG_TAG, "has not load data");
            return 0;
        }
        Map record;
        synchronized (recordMap) {
            if (TextUtils.isEmpty(packageName) || CollectionUtils.isMapEmpty(recordMap)
                    || CollectionUtils.isMapEmpty(recordMap.get(packageName))) {
                return 0;
            }
            // The record is copied under the lock, so the comparison below runs without holding it
            // while the worker may change the original.
            record = new HashMap(recordMap.get(packageName));
        }
        String baseTime = !TextUtils.isEmpty((CharSequence) record.get(KEY_INSTALL_TIME)) ?
                (String) record.get(KEY_INSTALL_TIME) :(String) record.get(KEY_DOWNLOAD_TIME);
        if (TextUtils.isEmpty(baseTime)) {
            return 0;
        }
        if (TextUtils.isEmpty((CharSequence) record.get(KEY_LAUNCH_LAST_TIME))) {
            return 0;
        }
        long launchTime = DateUtils.parseDateTime((String) record.get(KEY_LAUNCH_LAST_TIME));
        if (launchTime >= DateUtils.parseDateTime(baseTime)) {
            return 1;
        }
        return 0;
    }

    /**
     * Needs a current Activity, since AndPermission requests storage permission through it with
     * request code 1020. Returns at once if data is already loaded; otherwise the callback below
     * loads the file, and until it succeeds every event callback drops its input.
     */
    public void loadData() {
        if (dataLoaded) {
            return;
        }
        Logger.d(LOG_TAG, "to load data");
        final Activity activity = ActivityStack.getCurrentActivity();
        Request builder = AndPermission.with(activity);
        builder.requestCode(1020);
        builder.callback(new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                // Reset first, so an earlier true does not survive when AndPermission.hasPermission is false this time.
                // On success the map is replaced by the file contents.
                dataLoaded = false;
                if (AndPermission.hasPermission(activity,grantPermissions)) {
                    dataLoaded = true;
                    // The in-memory map is emptied and then refilled from the file, so any earlier
                    // entries are replaced rather than merged.
                    recordMap.clear();
                    Map<String,Map> records = readRecords();
                    if (!CollectionUtils.isMapEmpty(records)) {
                        Logger.d(LOG_TAG, "loadData data is not empty");
                        recordMap.putAll(records);
                    } else {
                        Logger.d(LOG_TAG, "loadData data is empty");
                    }
                }
            }

            @Override
            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                // The dialog is shown only when AndPermission.hasAlwaysDeniedPermission is true for the denied list. Its buttons
                // call execute or cancel on the SettingService from AndPermission.defineSettingDialog.
                if (AndPermission.hasAlwaysDeniedPermission(activity, deniedPermissions)) {
                    final SettingService setting = AndPermission.defineSettingDialog(activity, 0);
                    CustomAlertDialog.AlertDialogBuilder builder = new CustomAlertDialog.AlertDialogBuilder(activity);
                    builder.setMessage("猫爪运行需要手机的存储权限,你需要在设置中进行开启");
                    builder.setTitle("没有相关权限");
                    builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            setting.execute();
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton("不了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            setting.cancel();
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
            }
        });
        builder.permission(Permission.STORAGE);
        builder.start();
    }
}
