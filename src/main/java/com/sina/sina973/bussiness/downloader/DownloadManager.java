/*
 * Keeps every download task as a DownloadRecord in a static map, saves it through
 * DownloadRecordStore, and moves it between numeric states while handing queued work to a
 * DownloadDispatchThread. State changes do not call listeners directly: each method sends a local
 * Intent carrying the task id, and the receiver built in registerReceiver looks up the record and
 * listeners again and calls one DownloadListener2 method for each action. Running work shares the
 * single semaphore permit, which finishTask and failTask give back, and cancelTask and pauseTask
 * give back when the task was in state 1. getInstance must run before most other members, because
 * it creates the maps, pool and semaphore and, through initialize, the store and broadcast
 * manager.
 */
package com.sina.sina973.bussiness.downloader;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.android.overlay.RunningEnvironment;
import com.mz.mzpacker.ApkChannel;
import com.sina.engine.base.log.Logger;
import com.sina.sina973.bussiness.usrTask.DownloadLaunchManager;
import com.sina.sina973.constant.EventKeys;
import com.sina.sina973.returnmodel.EvreFenGameDetailModel;
import com.sina.sina973.utils.CollectionUtils;
import com.sina.sina973.utils.GameInfoParser;

import app.analytics.AnalyticsFacade;
import app.launch.AppLinkManager;

import android.support.v4.content.LocalBroadcastManager;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

public class DownloadManager {

    /**
     * Created lazily by getInstance; destroy sets it back to null, so a later getInstance builds a
     * fresh manager with new maps, pool and semaphore.
     */
    private static DownloadManager instance;
    private NotificationManager notificationManager;
    private LocalBroadcastManager broadcastManager;
    private DownloadRecordStore dbHelper;
    private BroadcastReceiver receiver;
    /**
     * Each observer gets onGameDetail from addTask and addTaskWithRequests before the new record
     * is created.
     */
    List<DownloadObserver> observers = Collections.synchronizedList(new ArrayList<DownloadObserver>());
    private boolean initialized = false;

    /**
     * Insertion-ordered; addTask keys entries by request file name, loadRecords keys them by
     * record id, and broadcast handling looks them up by the task id extra.
     */
    static Map<String, DownloadRecord> records;
    /**
     * An entry is removed once its list becomes empty, so getListeners returns null rather than an
     * empty list for a key without listeners.
     */
    static Map<String /*downloadFileName*/, List<DownloadListener2>> listeners;

    private DownloadDispatchThread scheduler;
    /**
     * Only stored and read back through setAllowDownload and isAllowDownload in this class.
     */
    private boolean allowDownload = false;

    /**
     * Fixed pool sized to the processor count, e.g. 8 cores give 8 threads; it runs FileLengthTask
     * and the sub-tasks that resumeTask re-submits.
     */
    static ExecutorService executor;
    // Single permit: only one download runs at a time
    static Semaphore downloadSemaphore;

    /**
     * Starts the dispatcher thread at once; everything that needs a Context is deferred to
     * initialize.
     */
    private DownloadManager() {
        records = new LinkedHashMap<>();
        listeners = new LinkedHashMap<>();
        executor = Executors.newFixedThreadPool(Runtime.getRuntime()
                .availableProcessors());
        downloadSemaphore = new Semaphore(1);
        scheduler = new DownloadDispatchThread();
        scheduler.start();
    }

    private void addObserver(DownloadObserver observer) {
        observers.add(observer);
    }

    /**
     * Registers every action this class broadcasts; LocalBroadcastManager delivers them
     * asynchronously on the main thread.
     */
    private void registerReceiver(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.sina.sina97973.action_new_task_add");
        filter.addAction("com.sina.sina97973.action_start");
        filter.addAction("com.sina.sina97973.action_file_length_set");
        filter.addAction("com.sina.sina97973.action_progress");
        filter.addAction("com.sina.sina97973.action_paused");
        filter.addAction("com.sina.sina97973.action_reenqueue");
        filter.addAction("com.sina.sina97973.action_resume");
        filter.addAction("com.sina.sina97973.action_finished");
        filter.addAction("com.sina.sina97973.action_canceled");
        filter.addAction("com.sina.sina97973.action_failed");
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The record is looked up at delivery time, not at send time, so it can be null if
                // the task was removed in between.
                DownloadRecord record = getRecordFromIntent(intent);
                List<DownloadListener2> listeners = null;
                // Every case fetches the listeners stored under the task id extra and, except for
                // the finished case, returns early when there are none.
                switch (intent.getAction()) {
                    case "com.sina.sina97973.action_new_task_add":
                        listeners = getListeners(intent.getStringExtra("com.sina.sina97973.extra_task_id"));
                        if (CollectionUtils.isListEmpty(listeners)) {
                            return;
                        }
                        for (DownloadListener2 listener : listeners) {
                            listener.onDownloadCompleted(record);
                        }
                        break;
                    case "com.sina.sina97973.action_start":
                        listeners = getListeners(intent.getStringExtra("com.sina.sina97973.extra_task_id"));
                        if (CollectionUtils.isListEmpty(listeners)) {
                            return;
                        }
                        for (DownloadListener2 listener : listeners) {
                            listener.onDownloadWaiting(record);
                        }
                        break;
                    case "com.sina.sina97973.action_file_length_set":
                        listeners = getListeners(intent.getStringExtra("com.sina.sina97973.extra_task_id"));
                        if (CollectionUtils.isListEmpty(listeners)) {
                            return;
                        }
                        for (DownloadListener2 listener : listeners) {
                            listener.onDownloadRetrying(record);
                        }
                        break;
                    case "com.sina.sina97973.action_progress":
                        int length = intent.getIntExtra("com.sina.sina97973.extra_increase_length", 0);
                        if (null == record) {
                            return;
                        }
                        // Float division gives a fraction of the total, e.g. 5242880 of 20971520
                        // gives 0.25; a missing extra gives 0, and a zero total gives NaN or
                        // Infinity instead of throwing.
                        float progress = 1.0F * length / (1.0F * record.getFileLengthWithExpansionRequest());
                        listeners = getListeners(intent.getStringExtra("com.sina.sina97973.extra_task_id"));
                        if (CollectionUtils.isListEmpty(listeners)) {
                            return;
                        }
                        for (DownloadListener2 listener : listeners) {
                            listener.onProgressChanged(record, progress);
                        }
                        break;
                    case "com.sina.sina97973.action_paused":
                        listeners = getListeners(intent.getStringExtra("com.sina.sina97973.extra_task_id"));
                        if (CollectionUtils.isListEmpty(listeners)) {
                            return;
                        }
                        for (DownloadListener2 listener : listeners) {
                            listener.onDownloadPaused(record);
                        }
                        break;
                    case "com.sina.sina97973.action_reenqueue":
                        listeners = getListeners(intent.getStringExtra("com.sina.sina97973.extra_task_id"));
                        if (CollectionUtils.isListEmpty(listeners)) {
                            return;
                        }
                        for (DownloadListener2 listener : listeners) {
                            listener.onDownloadStarted(record);
                        }
                        break;
                    case "com.sina.sina97973.action_resume":
                        listeners = getListeners(intent.getStringExtra("com.sina.sina97973.extra_task_id"));
                        if (CollectionUtils.isListEmpty(listeners)) {
                            return;
                        }
                        for (DownloadListener2 listener : listeners) {
                            listener.onInstallRequired(record);
                        }
                        break;
                    case "com.sina.sina97973.action_finished":
                        listeners = getListeners(intent.getStringExtra("com.sina.sina97973.extra_task_id"));
                        // This case does not return when no listeners exist, so the launch,
                        // install and link-report calls below run for each finished download.
                        if (!CollectionUtils.isListEmpty(listeners)) {
                            for (DownloadListener2 listener : listeners) {
                                listener.onDownloadCancelled(record);
                            }
                        }
                        DownloadLaunchManager.getInstance().onDownloadFinished(record.getDownloadPackageName());
                        DownloadInstallManager.getInstance().addDownloadRecord(record);
                        AppLinkManager.getInstance().reportAction("download", record.getDownloadPackageName());
                        break;
                    case "com.sina.sina97973.action_canceled":
                        listeners = getListeners(intent.getStringExtra("com.sina.sina97973.extra_task_id"));
                        if (CollectionUtils.isListEmpty(listeners)) {
                            return;
                        }
                        // Listeners get the id string instead of the record, because cancelTask
                        // removes the record right after queuing this broadcast.
                        String fileName = intent.getStringExtra("com.sina.sina97973.extra_task_id");
                        for (DownloadListener2 listener : listeners) {
                            listener.onPackageInstalled(fileName);
                        }
                        break;
                    case "com.sina.sina97973.action_failed":
                        listeners = getListeners(intent.getStringExtra("com.sina.sina97973.extra_task_id"));
                        if (CollectionUtils.isListEmpty(listeners)) {
                            return;
                        }
                        for (DownloadListener2 listener : listeners) {
                            listener.onDownloadFailed(record, intent.getStringExtra("com.sina.sina97973.extra_error_msg"));
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        // Uses the application context passed in by initialize.
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
    }

    private void clearObservers() {
        observers.clear();
    }

    private void unregisterReceiver(Context context) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    /**
     * A request counts as new only if no record is stored under its file name; for a duplicate,
     * both add methods return null.
     */
    private boolean isNewTask(DownloadRecord2 request) {
        DownloadRecord oldRecord = records.get(request.getFileName());
        return null == oldRecord;
    }

    /**
     * Order: observers are told first, then the record is created, saved and announced by
     * notifyTaskAdded, and only then queued. The file name is returned as the key.
     */
    private String addTask(DownloadRecord2 request, EvreFenGameDetailModel gameDetailModel) {
        if (!isNewTask(request)) {
            return null;
        }
        if (gameDetailModel != null) {
            for (DownloadObserver ob : observers) {
                ob.onGameDetail(gameDetailModel);
            }
        }
        DownloadRecord record = new DownloadRecord(request);
        records.put(request.getFileName(), record);
        notifyTaskAdded(record);
        scheduler.enqueue(record);
        return request.getFileName();
    }

    /**
     * Double-checked creation; initialize is called on each call but returns early after the first
     * successful run.
     */
    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        instance.initialize();
        return instance;
    }

    /**
     * Lower-case hex with zero padding: byte 0x0a gives "0a", byte -1 masks to 0xff and gives
     * "ff", and the 16-byte digest gives 32 characters. Returns an empty string if MD5 or UTF-8 is
     * unavailable.
     */
    public static String md5(String str) {
        byte[] digest = null;

        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            digest = md.digest(str.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }

        StringBuilder ret = new StringBuilder(digest.length * 2);

        for (byte b : digest) {
            int i = b & 0xff;

            if (i < 0x10) {
                ret.append('0');
            }

            ret.append(Integer.toHexString(i));
        }

        return ret.toString();
    }

    /**
     * The record is saved before the broadcast is queued.
     */
    private void notifyTaskAdded(DownloadRecord record) {
        dbHelper.saveRecord(record);
        Intent intent = new Intent("com.sina.sina97973.action_new_task_add");
        intent.putExtra("com.sina.sina97973.extra_task_id", record.getId());
        broadcastManager.sendBroadcast(intent);
    }

    /**
     * Any old version below 540 drops the in-memory records and both persisted stores, e.g. 530 to
     * 560 clears everything while 540 to 560 keeps it.
     */
    public static void onUpgrade(int oldVersion, int newVersion) {
        Log.e("DownloadUtil", "oldVersion: " + oldVersion + " newVersion: " + newVersion);
        if (oldVersion < 540) {
            if (!CollectionUtils.isMapEmpty(records)) {
                records.clear();
            }
            DownloadRecordStore.clearAll(RunningEnvironment.getInstance().getApplicationContext());
            DownloadRecordStorage.clearStorage(RunningEnvironment.getInstance().getApplicationContext());
        }
    }

    /**
     * Returns null when the extra is missing or no record has that key.
     */
    public static DownloadRecord getRecordFromIntent(Intent intent) {
        String taskId = intent.getStringExtra("com.sina.sina97973.extra_task_id");
        return records.get(taskId);
    }

    /**
     * Ignores an empty name, a null listener and an unknown key.
     */
    public void removeListener(String fileName, DownloadListener2 listener) {
        if (TextUtils.isEmpty(fileName)) {
            return;
        }
        if (null == listener) {
            return;
        }
        if (listeners.get(fileName) == null) {
            return;
        }
        List<DownloadListener2> list = listeners.get(fileName);
        if (list.contains(listener)) {
            list.remove(listener);
            if (list.size() == 0) {
                listeners.remove(fileName);
            }
        }
    }

    /**
     * Sets state 1 and sends the resume broadcast before work restarts. A record without sub-tasks
     * goes through startTask, which resets it; otherwise each sub-task is submitted to the pool
     * again. Returns false for an unknown id.
     */
    public boolean resumeTask(String downloadId) {
        if (records.get(downloadId) != null) {
            DownloadRecord record = records.get(downloadId);
            record.setDownloadState(1);
            Intent intent = new Intent("com.sina.sina97973.action_resume");
            intent.putExtra("com.sina.sina97973.extra_task_id", downloadId);
            broadcastManager.sendBroadcast(intent);
            if (CollectionUtils.isListEmpty(record.getSubTaskList())) {
                startTask(record);
            } else {
                for (int i = 0; i < record.getSubTaskList().size(); i++) {
                    executor.execute(record.getSubTaskList().get(i));
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Writes every record directly, bypassing the state 4 filter in saveRecord.
     */
    public void saveAllRecords() {
        dbHelper.saveRecords(records.values());
    }

    /**
     * Records in state 4, which cancelTask sets, are never written, so a later save cannot put
     * back a record that cancelTask removed from the store.
     */
    synchronized void saveRecord(DownloadRecord record) {
        if (record.getDownloadState() != 4) {
            dbHelper.saveRecord(record);
        }
    }

    public void setAllowDownload(boolean allow) {
        allowDownload = allow;
    }

    /**
     * reset runs before the state is set to 1, then the start broadcast goes out and
     * FileLengthTask runs on the shared pool.
     */
    void startTask(DownloadRecord record) {
        record.reset();
        record.setDownloadState(1);
        Intent intent = new Intent("com.sina.sina97973.action_start");
        intent.putExtra("com.sina.sina97973.extra_task_id", record.getId());
        broadcastManager.sendBroadcast(intent);
        new FileLengthTask().executeOnExecutor(executor, record);
    }

    /**
     * pauseTask itself skips records in states that cannot be paused.
     */
    public void pauseAll() {
        for (DownloadRecord record : records.values()) {
            pauseTask(record.getId());
        }
    }

    /**
     * Call this only for the task that holds the permit, because Semaphore.release adds a permit
     * even when none was acquired.
     */
    public void finishTask(DownloadRecord record) {
        record.setDownloadState(3);
        saveRecord(record);
        Intent intent = new Intent("com.sina.sina97973.action_finished");
        intent.putExtra("com.sina.sina97973.extra_task_id", record.getId());
        broadcastManager.sendBroadcast(intent);
        downloadSemaphore.release();
    }

    /**
     * Duplicates are detected with contains, i.e. by equals, so the same listener is kept only
     * once per key.
     */
    public void addListener(String fileName, DownloadListener2 listener) {
        if (TextUtils.isEmpty(fileName)) {
            return;
        }
        if (null == listener) {
            return;
        }
        if (listeners.get(fileName) != null) {
            List<DownloadListener2> list = listeners.get(fileName);
            if (!list.contains(listener)) {
                list.add(listener);
            }
        } else {
            List<DownloadListener2> list = new ArrayList<>();
            list.add(listener);
            listeners.put(fileName, list);
        }
    }

    /**
     * The record is dequeued first so the dispatcher cannot start it, and the permit is returned
     * only if it was in state 1. State 4 is set before the broadcast, and the record is then
     * dropped from store and map. The file is not deleted here. Returns false for an unknown id.
     */
    public boolean cancelTask(String downloadId) {
        if (records.get(downloadId) != null) {
            DownloadRecord record = records.get(downloadId);
            if (scheduler.isQueued(record)) {
                scheduler.dequeue(record);
            }
            if (record.getDownloadState() == 1) {
                downloadSemaphore.release();
            }
            record.setDownloadState(4);
            Intent intent = new Intent("com.sina.sina97973.action_canceled");
            intent.putExtra("com.sina.sina97973.extra_task_id", downloadId);
            broadcastManager.sendBroadcast(intent);
            dbHelper.removeRecord(record);
            records.remove(downloadId);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Deletes only when the path is non-empty and the file exists; errors are printed, not thrown.
     */
    public void deleteFile(DownloadRecord record) {
        try {
            if (!TextUtils.isEmpty(record.getFilePath())) {
                File f = new File(record.getFilePath());
                if (f.exists()) {
                    f.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the first record with this package name in state 3 and removes it from the store, from
     * the map by its id, and from disk. Does nothing for an empty name, an empty map or no match.
     */
    public void removeCompletedTask(String downloadPackageName) {
        if (TextUtils.isEmpty(downloadPackageName) || CollectionUtils.isMapEmpty(records)) {
            return;
        }
        DownloadRecord deletedRecord = null;
        for (DownloadRecord record : records.values()) {
            if ((downloadPackageName.equals(record.getDownloadPackageName()))
                    && (record.getDownloadState() == 3)) {
                deletedRecord = record;
                break;
            }
        }
        if (deletedRecord == null) {
            return;
        }
        dbHelper.removeRecord(deletedRecord);
        records.remove(deletedRecord.getId());
        try {
            if (deletedRecord.getFilePath() != null && deletedRecord.getFilePath().length() > 0) {
                File file = new File(deletedRecord.getFilePath());
                if (file.exists()) {
                    file.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Order: receiver and observers go first, then notifications and the scheduler, then pauseAll,
     * and the records are saved before the map is cleared. Static fields are then nulled.
     */
    public void destroy() {
        unregisterReceiver(RunningEnvironment.getInstance().getApplicationContext());
        clearObservers();
        broadcastManager.unregisterReceiver(receiver);
        notificationManager.cancelAll();
        scheduler.quit();
        pauseAll();
        saveAllRecords();
        records.clear();
        records = null;
        downloadSemaphore = null;
        executor.shutdown();
        executor = null;
        instance = null;
        initialized = false;
    }

    /**
     * Sets state 5. The retry count and fail log change only when increaseRetryCount is true, and
     * the analytics event reports the retry count after that change. The permit is released after
     * the failure broadcast is queued.
     */
    public void failTask(DownloadRecord record, String errorMsg, String failReasonName, String failReason, boolean increaseRetryCount) {
        record.setDownloadState(5);
        if (increaseRetryCount) {
            record.increaseRetryCount();
            record.setDownloadFailLog(TextUtils.isEmpty(failReason) ? "未知trace" : failReason);
        }
        saveRecord(record);
        Intent intent = new Intent("com.sina.sina97973.action_failed");
        intent.putExtra("com.sina.sina97973.extra_task_id", record.getId());
        intent.putExtra("com.sina.sina97973.extra_error_msg", errorMsg);
        broadcastManager.sendBroadcast(intent);
        downloadSemaphore.release();
        Map<String, String> params = new HashMap<String, String>();
        params.put("gameName", record.getDownloadName());
        params.put("url", record.getDownloadUrl());
        params.put("downloadTimes", record.getRetryCount() + "");
        if (!TextUtils.isEmpty(failReasonName)) {
            params.put("failReasonName", failReasonName);
        }
        if (!TextUtils.isEmpty(failReason)) {
            params.put("failReason", failReason);
        }
        AnalyticsFacade.onEventDisabled(RunningEnvironment.getInstance().getApplicationContext(),
                EventKeys.apkDownloadFailKey, EventKeys.apkDownloadFailKey, params);
    }

    /**
     * AsyncTask.execute uses the default serial executor, not the shared pool, so post-processing
     * jobs run one after another.
     */
    public void processCompleted(DownloadRecord record) {
        new PostDownloadTask().execute(record);
    }

    /**
     * A null or empty expansion list falls back to addTask; otherwise the list is copied into a
     * new one owned by the record.
     */
    public String addTaskWithRequests(DownloadRecord2 request, List<ExpansionFileInfo> requestList, EvreFenGameDetailModel gameDetailModel) {
        if (CollectionUtils.isListEmpty(requestList)) {
            return addTask(request, gameDetailModel);
        }
        if (!isNewTask(request)) {
            return null;
        }
        List<ExpansionFileInfo> newGetRequests = new ArrayList<>();
        if (!CollectionUtils.isListEmpty(requestList)) {
            newGetRequests.addAll(requestList);
        }
        if (gameDetailModel != null) {
            for (DownloadObserver ob : observers) {
                ob.onGameDetail(gameDetailModel);
            }
        }
        DownloadRecord record = new DownloadRecord(request, newGetRequests);
        records.put(request.getFileName(), record);
        notifyTaskAdded(record);
        scheduler.enqueue(record);
        return request.getFileName();
    }

    /**
     * Only broadcasts; no state is changed or saved.
     */
    public void notifyFileLengthSet(DownloadRecord record) {
        Intent intent = new Intent("com.sina.sina97973.action_file_length_set");
        intent.putExtra("com.sina.sina97973.extra_task_id", record.getId());
        broadcastManager.sendBroadcast(intent);
    }

    /**
     * Returns the live values view of the map in insertion order, not a copy.
     */
    public Collection<DownloadRecord> getAllRecords() {
        return records.values();
    }

    /**
     * Counts records whose game id is non-null.
     */
    public int countGames() {
        int temp = 0;
        for (DownloadRecord record : records.values()) {
            if (record.getGameId() != null)
                temp++;
        }
        return temp;
    }

    /**
     * Returns null for an empty name or a key without listeners.
     */
    public List<DownloadListener2> getListeners(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        return listeners.get(fileName);
    }

    /**
     * Linear scan comparing record ids; returns null when nothing matches.
     */
    public DownloadRecord getRecordById(String id) {
        for (DownloadRecord record : records.values()) {
            if (record.getId().equals(id))
                return record;
        }
        return null;
    }

    /**
     * loadRecords must come after dbHelper is created; the flag is set last, so a failure before
     * that point lets the next call run again.
     */
    public DownloadManager initialize() {
        if (initialized)
            return instance;
        registerReceiver(RunningEnvironment.getInstance().getApplicationContext());
        addObserver(GameInfoDbManager.getInstance());
        broadcastManager = LocalBroadcastManager.getInstance(RunningEnvironment.getInstance().getApplicationContext());
        dbHelper = new DownloadRecordStore(RunningEnvironment.getInstance().getApplicationContext());
        notificationManager = (NotificationManager) RunningEnvironment.getInstance().getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        loadRecords();
        initialized = true;
        return instance;
    }

    public boolean isAllowDownload() {
        return allowDownload;
    }

    /**
     * Entries are keyed by record id, so a later duplicate id overwrites an earlier one; an empty
     * result leaves the map unchanged.
     */
    public void loadRecords() {
        List<DownloadRecord> recoveryList = dbHelper.loadRecords();

        if (CollectionUtils.isListEmpty(recoveryList)) {
            return;
        }

        for (DownloadRecord record : recoveryList) {
            records.put(record.getId(), record);
        }
    }

    /**
     * Only states other than 0, 2, 3, 4 and 5 can be paused, e.g. 1 from startTask or resumeTask
     * and 6 from reenqueueTask. The record is dequeued, the permit is returned if it was in state
     * 1, state 2 is set and broadcast. Returns whether it paused.
     */
    public boolean pauseTask(String id) {
        boolean isPaused = false;

        if ((records.get(id) != null)
                && (records.get(id).getDownloadState() != 0)
                && (records.get(id).getDownloadState() != 2)
                && (records.get(id).getDownloadState() != 4)
                && (records.get(id).getDownloadState() != 5)
                && (records.get(id).getDownloadState() != 3)) {
            DownloadRecord record = records.get(id);
            if (scheduler.isQueued(record)) {
                scheduler.dequeue(record);
            }
            if (record.getDownloadState() == 1) {
                downloadSemaphore.release();
            }
            records.get(id).setDownloadState(2);
            Intent intent = new Intent("com.sina.sina97973.action_paused");
            intent.putExtra("com.sina.sina97973.extra_task_id", id);
            broadcastManager.sendBroadcast(intent);
            isPaused = true;
        }

        return isPaused;
    }

    /**
     * Sends the raw length; the receiver divides it by the record's total to get the fraction.
     */
    public void notifyProgress(DownloadRecord record, int increasedLength) {
        Intent intent = new Intent("com.sina.sina97973.action_progress");
        intent.putExtra("com.sina.sina97973.extra_task_id", record.getId());
        intent.putExtra("com.sina.sina97973.extra_increase_length", increasedLength);
        broadcastManager.sendBroadcast(intent);
    }

    /**
     * Sets state 6 and stamps the current time before queuing; no permit is touched. Returns false
     * for an unknown id.
     */
    public boolean reenqueueTask(String downloadId) {
        if (records.get(downloadId) != null) {
            records.get(downloadId).setDownloadState(6);
            records.get(downloadId).setUpdateTime(System.currentTimeMillis());
            Intent intent = new Intent("com.sina.sina97973.action_reenqueue");
            intent.putExtra("com.sina.sina97973.extra_task_id", downloadId);
            broadcastManager.sendBroadcast(intent);
            scheduler.enqueue(records.get(downloadId));
        } else {
            return false;
        }
        return true;
    }

    /**
     * Post-processes a finished download off the main thread, then finishes or fails it on the
     * main thread.
     */
    public class PostDownloadTask extends AsyncTask<DownloadRecord, Integer, DownloadRecord> {
        /**
         * Skips a null record, an empty track key or a missing file; otherwise writes a channel
         * built from user, game, package and track key under "sinagame", and only logs failures.
         */
        private void writeChannel(DownloadRecord record) {
            if(record == null){
                return;
            }
            if(TextUtils.isEmpty(record.getDownloadTrackKey())){
                return;
            }
            String trackKey = record.getDownloadTrackKey();
            File f = new File(record.getFilePath());
            if (!f.exists()) {
                Logger.log("writeTrackerMessage", "apk file not exists");
                return;
            }
            try {
                String packageName = record.getDownloadPackageName();
                String channel = GameInfoParser.buildChannel(record.getDownloadUsrId(), record.getGameId(), packageName, trackKey);
                ApkChannel.writeChannel(f,"sinagame",channel);
                Logger.log("writeTrackerMessage", "wrire");
            } catch (Exception e) {
                Logger.log("writeTrackerMessage", "write exception");
                e.printStackTrace();
            }
        }

        @Override
        protected DownloadRecord doInBackground(DownloadRecord... params) {
            DownloadRecord record = params[0];
            if (record == null) {
                return null;
            }
            //当安装包下载成功后，写入统计渠道包的渠道标识
            writeChannel(record);
            if (!CollectionUtils.isListEmpty(record.getExpansionRequestList())) {
                for (ExpansionFileInfo request : record.getExpansionRequestList()) {
                    moveFile(request.getRootDir(), request.getSuffix(), request.getObbDir() + "/" + record.getDownloadPackageName());
                }
            }
            return record;
        }

        /**
         * renameTo returns false instead of throwing, e.g. across mount points; the result is only
         * logged.
         */
        public void moveFile(String startPath, String fileName, String endPathDir) {
            startPath = startPath + File.separator + fileName;
            Log.e("DownloadUtil", "startPath = " + startPath + " endPathDir = " + endPathDir);
            try {
                File oldFile = new File(startPath);
                File newDir = new File(endPathDir);
                if (!newDir.exists()) {
                    Log.e("DownloadUtil", "endPathDir not exists");
                    newDir.mkdirs();
                }
                File newFile = new File(endPathDir + File.separator + fileName);
                boolean isRenameOk = oldFile.renameTo(newFile);
                if (isRenameOk) {
                    Log.e("DownloadUtil", "File is moved to " + endPathDir + File.separator + fileName + " successful!");
                } else {
                    Log.e("DownloadUtil", "File is moved to " + endPathDir + File.separator + fileName + " failed!");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute(DownloadRecord record) {
            boolean fileExists = false;
            try {
                if (record != null && new File(record.getFilePath()).exists()) {
                    fileExists = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fileExists) {
                    finishTask(record);
                } else {
                    failTask(record, "downloadRecord or apk_file is not exists!", "move apk file exception", "apk file exception", true);
                }
            }
        }
    }
}
