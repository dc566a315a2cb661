/*
 * Builds a per-package view of installed non-system apps that also have a game id in
 * GamePackageManager's remote map. Each package is stored as its version strings plus
 * "evrefenGid". All work runs on one HandlerThread: message 288 from init() scans installed apps,
 * 289 from onPackageChanged() applies one add, replace or remove, and 290 from the
 * UpdateFinishedEvent subscriber redoes the join after the remote map refreshes. cachedData holds
 * the installed side and intactDataMap the joined result, which getIntactData() exposes. Completed
 * updates post a ChartEvent on EventBus.
 */
package com.sina.sina973.utils;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.android.overlay.RunningEnvironment;
import com.sina.engine.base.log.Logger;
import com.sina.sina973.usercredit.ConfigurationManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChartManager {

    /**
     * Payload posted on EventBus after a result update. flag keeps only the first constructor
     * argument, so it is true for posts from the 290 path and false for posts from init and
     * package changes.
     */
    class ChartEvent {

        private boolean flag;

        public boolean isFlag() {
            return this.flag;
        }

        ChartEvent() {
        }

        ChartEvent(boolean flag, boolean flag1) {
            this.flag = flag;
        }
    }

    /**
     * Created lazily by getInstance(). The constructor starts the worker thread and registers with
     * EventBus, so the single instance owns a single thread.
     */
    private static ChartManager instance = null;

    private String tag = "NSAppChartManager";

    /**
     * Installed side of the join: package name to a map of "versionCode" and "versionName"
     * strings. A 289 add or replace can store a null value when the version lookup fails. This
     * class touches it only from handleMessage, which runs on the single chart thread, so it is a
     * plain HashMap.
     */
    private Map<String, Map> cachedData = new HashMap<>();

    /**
     * Package name to version map plus "evrefenGid". It holds only packages in cachedData that
     * have a non-empty id in the remote map. Callers that iterate it must synchronize on the map.
     */
    private Map<String, Map> intactDataMap = Collections.synchronizedMap(new HashMap());

    /**
     * Bound to the NSAppChartThread looper, so messages run one at a time in the order sent and
     * never on the caller's thread.
     */
    private Handler handler;


    /**
     * The thread is started before the handler is created because the handler needs its looper.
     * EventBus registration follows the handler assignment, so a delivered UpdateFinishedEvent
     * always finds the handler set.
     */
    private ChartManager() {
        HandlerThread handlerThread = new HandlerThread("NSAppChartThread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper()) {

            @Override
            public void handleMessage(Message message) {
                Logger.log(ChartManager.this.tag, "handleMessage thread name: " + Thread.currentThread().getName());
                String gameId;
                String packageName;
                Map<String, Map> resultMap;
                Map<String, String> remoteData;
                Map versionData;
                // Stays -1 for any action other than the three matched below; that case falls
                // through to the plain return.
                int actionType = -1;
                switch (message.what) {
                    case 288:
                        // An empty scan result leaves both maps unchanged and posts no event.
                        Map<String, Map> installedData = getInstalledAppsInfo();
                        Logger.log(tag, "init msg, oData.size=" + installedData.size());
                        if (CollectionUtils.isMapEmpty(installedData)) {
                            return;
                        }
                        cachedData.putAll(installedData);
                        // Until the remote map is ready, only cachedData is filled and the join is
                        // left to a later 290 message.
                        if (!GamePackageManager.getInstance().isUpdateFinished()) {
                            return;
                        }
                        remoteData = getRemoteGameInfo();
                        if (CollectionUtils.isMapEmpty(remoteData)) {
                            Logger.log(tag, "init msg, RAGameManager finish update and sizs=0");
                            // With no remote ids no package can qualify, so the result is emptied
                            // and listeners are still notified.
                            intactDataMap.clear();
                            EventBus.getDefault().post(new ChartEvent(false, true));
                            return;
                        }
                        Logger.log(tag, "init msg, RAGameManager finish update and sizs!=0");
                        resultMap = new HashMap<>();
                        // Example: cachedData {p1:{versionCode:"3",...}, p2:{...}} and remote
                        // {p1:"12", p3:"7"} give {p1:{versionCode:"3",..., evrefenGid:"12"}}. p2
                        // has no id and p3 is not installed.
                        for (Map.Entry<String, Map> entry : cachedData.entrySet()) {
                            packageName = entry.getKey();
                            versionData = entry.getValue();
                            if ((!TextUtils.isEmpty(packageName)) && (remoteData.containsKey(packageName))) {
                                gameId = remoteData.get(packageName);
                                if (!TextUtils.isEmpty(gameId)) {
                                    Map gameData = new HashMap<>();
                                    if (versionData != null && !CollectionUtils.isMapEmpty(versionData)) {
                                        gameData.putAll(versionData);
                                    }
                                    gameData.put("evrefenGid", gameId);
                                    resultMap.put(packageName, gameData);
                                }
                            }
                        }
                        Logger.log(tag, "init msg, RAGameManager finish update and sizs!=0 after handle");
                        // Replaces the result as a whole, so packages that are no longer installed
                        // or no longer in the remote map drop out.
                        intactDataMap.clear();
                        intactDataMap.putAll(resultMap);
                        EventBus.getDefault().post(new ChartEvent());
                        return;
                    case 289:
                        // onPackageChanged() already filters the intent, but obj is checked again
                        // here before the cast.
                        if ((message.obj == null) || (!(message.obj instanceof Intent))) {
                            Logger.log(tag, "package change, obj exception");
                            return;
                        }
                        Intent intent = (Intent) message.obj;
                        if ((intent.getAction() != null) &&
                                (intent.getData() != null) &&
                                (!TextUtils.isEmpty(intent.getData().getSchemeSpecificPart()))) {
                            packageName = intent.getData().getSchemeSpecificPart();
                            String action = intent.getAction();
                            // The hash switch only narrows the choice, and each case confirms with
                            // equals, so an action whose hash collides still leaves actionType at
                            // -1. Added maps to 0, replaced to 1, removed to 2.
                            switch (action.hashCode()) {
                                default:
                                    break;
                                case 525384130:
                                    if (action.equals("android.intent.action.PACKAGE_REMOVED")) {
                                        actionType = 2;
                                    }
                                    break;
                                case -810471698:
                                    if (action.equals("android.intent.action.PACKAGE_REPLACED")) {
                                        actionType = 1;
                                    }
                                    break;
                                case 1544582882:
                                    if (action.equals("android.intent.action.PACKAGE_ADDED")) {
                                        actionType = 0;
                                    }
                                    break;
                            }
                            switch (actionType) {
                                case 0:
                                case 1:
                                    // Null for this app's own package, or when the lookup throws,
                                    // for example because the package is already gone again. That
                                    // null is still stored in cachedData.
                                    versionData = getPackageVersionInfo(packageName);
                                    Logger.log(tag, "package change, indexData= " + ((versionData != null) ? versionData.toString() : ""));
                                    if (cachedData.containsKey(packageName)) {
                                        cachedData.remove(packageName);
                                    }
                                    cachedData.put(packageName, versionData);
                                    // While the remote map is not ready, only cachedData changes
                                    // and intactDataMap keeps any old entry for this package.
                                    if (!GamePackageManager.getInstance().isUpdateFinished()) {
                                        return;
                                    }
                                    remoteData = getRemoteGameInfo();
                                    if (!CollectionUtils.isMapEmpty(remoteData)) {
                                        Map storedData = cachedData.get(packageName);
                                        // A package unknown to the remote map asks
                                        // GamePackageManager to refresh that map instead, and
                                        // intactDataMap is left unchanged.
                                        if (!remoteData.containsKey(packageName)) {
                                            Logger.log(tag, "package change, remote all game did not contains index package or gameid is empty");
                                            GamePackageManager.getInstance().refresh();
                                            return;
                                        }
                                        // Only a non-empty id admits the package. An empty id
                                        // takes the same refresh path as a missing key.
                                        if (!TextUtils.isEmpty(remoteData.get(packageName))) {
                                            Map gameData = new HashMap<>();
                                            // storedData is the value just stored. If it is null,
                                            // the entry holds only evrefenGid.
                                            if (storedData != null && !CollectionUtils.isMapEmpty(storedData)) {
                                                gameData.putAll(storedData);
                                            }
                                            gameData.put("evrefenGid", remoteData.get(packageName));
                                            if (intactDataMap.containsKey(packageName)) {
                                                intactDataMap.remove(packageName);
                                            }
                                            intactDataMap.put(packageName, gameData);
                                            Logger.log(tag, "package change, remote all game contains index package,finish handle");
                                            EventBus.getDefault().post(new ChartEvent());
                                            return;
                                        }
                                        Logger.log(tag, "package change, remote all game did not contains index package or gameid is empty");
                                        GamePackageManager.getInstance().refresh();
                                        return;
                                    }
                                    // An empty remote map also triggers a refresh and leaves
                                    // intactDataMap as it was.
                                    Logger.log(tag, "package change, RAGameManager finish update and sizs=0");
                                    GamePackageManager.getInstance().refresh();
                                    return;
                                // Removal drops the package from both maps, but listeners are
                                // notified only when it was part of the result.
                                case 2:
                                    Logger.log(tag, "package change, package remove");
                                    if (cachedData.containsKey(packageName)) {
                                        cachedData.remove(packageName);
                                    }
                                    if (intactDataMap.containsKey(packageName)) {
                                        intactDataMap.remove(packageName);
                                        Logger.log(tag, "package change, package remove intactDataMap contains package,finish handle");
                                        EventBus.getDefault().post(new ChartEvent());
                                        return;
                                    }
                            }
                            return;
                        }
                        Logger.log(tag, "package change, intent.action or intent.package exception");
                        return;
                    // Rebuilds the result from cachedData as it stands, without rescanning
                    // installed apps, so it covers only what messages 288 and 289 have recorded.
                    case 290:
                        if (!GamePackageManager.getInstance().isUpdateFinished()) {
                            return;
                        }
                        remoteData = getRemoteGameInfo();
                        if (CollectionUtils.isMapEmpty(remoteData)) {
                            Logger.log(tag, "refresh data size=0");
                            intactDataMap.clear();
                            EventBus.getDefault().post(new ChartEvent(true, true));
                            return;
                        }
                        resultMap = new HashMap<>();
                        for (Map.Entry<String, Map> entry : cachedData.entrySet()) {
                            packageName = entry.getKey();
                            versionData = entry.getValue();
                            if ((!TextUtils.isEmpty(packageName)) && (remoteData.containsKey(packageName))) {
                                gameId = remoteData.get(packageName);
                                if (!TextUtils.isEmpty(gameId)) {
                                    Map gameData = new HashMap<>();
                                    if (versionData != null && !CollectionUtils.isMapEmpty(versionData)) {
                                        gameData.putAll(versionData);
                                    }
                                    gameData.put("evrefenGid", gameId);
                                    resultMap.put(packageName, gameData);
                                }
                            }
                        }
                        intactDataMap.clear();
                        intactDataMap.putAll(resultMap);
                        Logger.log(tag, "refresh data finish handle");
                        EventBus.getDefault().post(new ChartEvent(true, false));
                        return;
                }
            }
        };
        EventBus.getDefault().register(this);
    }

    public static ChartManager getInstance() {
        if (instance == null) {
            synchronized (ChartManager.class) {
                if (instance == null) {
                    instance = new ChartManager();
                }
            }
        }
        return instance;
    }

    /**
     * Builds a two-entry map of version strings for one package. Returns null for an empty name,
     * for this app's own package (matched against ConfigurationManager's current app id), and when
     * getPackageInfo throws, such as NameNotFoundException. Concatenating with "" turns a null
     * versionName into the string "null".
     */
    private Map<String, String> getPackageVersionInfo(String packageName) {
        if ((TextUtils.isEmpty(packageName)) || (packageName.equals(ConfigurationManager.getInstance().getCurrentAppID()))) {
            Logger.log(tag, "getPackageInfoWithPackageName pName is empty or evrefen app");
            return null;
        }
        try {
            HashMap<String, String> versionMap = new HashMap<>();
            PackageInfo packageInfo = RunningEnvironment.getInstance().getApplicationContext().getPackageManager().getPackageInfo(packageName, 0);
            versionMap.put("versionCode", packageInfo.versionCode + "");
            versionMap.put("versionName", packageInfo.versionName + "");
            Logger.log(tag, "getPackageInfoWithPackageName pName=" + packageName + " versionCode=" + packageInfo.versionCode + " versionName=" + packageInfo.versionName);
            return versionMap;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Maps package name to a game id string. A package qualifies only if it is present here with a
     * non-empty id.
     */
    private Map<String, String> getRemoteGameInfo() {
        return GamePackageManager.getInstance().getPackageMap();
    }

    /**
     * Keeps installed packages that are not system apps and not this app, each as
     * "versionCode"/"versionName" strings. If the system call throws, an empty map is returned.
     */
    private Map<String, Map> getInstalledAppsInfo() {
        Logger.log(tag, "getUnSystemAppLications");
        List<PackageInfo> installedPackages = null;
        try {
            installedPackages = RunningEnvironment.getInstance().getApplicationContext().getPackageManager().getInstalledPackages(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (CollectionUtils.isCollectionEmpty(installedPackages)) {
            return new HashMap();
        }
        Map<String, Map> appsInfo = new HashMap<>();
        for (int i = 0; i < installedPackages.size(); ++i) {
            PackageInfo packageInfo = installedPackages.get(i);
            // skip system apps and this app itself
            if ((packageInfo != null) && (!TextUtils.isEmpty(packageInfo.packageName)) && ((packageInfo.applicationInfo.flags & 0x1) == 0) && (!packageInfo.packageName.equals(ConfigurationManager.getInstance().getCurrentAppID()))) {
                HashMap<String, String> versionMap = new HashMap<>();
                versionMap.put("versionCode", packageInfo.versionCode + "");
                versionMap.put("versionName", packageInfo.versionName + "");
                appsInfo.put(packageInfo.packageName, versionMap);
            }
        }
        return appsInfo;
    }


    /**
     * Returns the live synchronized map, not a copy, so its contents change whenever the chart
     * thread handles a message.
     */
    public Map<String, Map> getIntactData() {
        return intactDataMap;
    }

    /**
     * Asynchronous: this only queues the full scan and returns at once. A ChartEvent signals when
     * a join has finished.
     */
    public void init() {
        Logger.log(tag, "init");
        if (handler != null) {
            handler.sendEmptyMessage(288);
        }
    }

    /**
     * Intents without an action or a package name are dropped here. The rest go to the chart
     * thread as message 289, with the intent as obj.
     */
    public void onPackageChanged(Intent intent) {
        if ((intent == null) || (intent.getAction() == null) || (intent.getData() == null) || (TextUtils.isEmpty(intent.getData().getSchemeSpecificPart()))) {
            return;
        }
        Logger.log(tag, "packageChangeReceiver");
        Message message = new Message();
        message.what = 289;
        message.obj = intent;
        if (handler != null) {
            handler.sendMessage(message);
        }
    }

    /**
     * EventBus calls this off the main thread. The work is still moved to the chart thread, so it
     * never runs at the same time as another message.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void remoteAllGameAfterRefresh(GamePackageManager.UpdateFinishedEvent event) {
        Logger.log(tag, "remoteAllGameAfterRefresh");
        if (handler != null) {
            handler.sendEmptyMessage(290);
        }
    }
}
