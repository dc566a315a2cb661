package com.sina.sina973.bussiness.downloader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;

import com.android.overlay.RunningEnvironment;
import com.sina.engine.base.log.Logger;
import com.sina.sina973.bussiness.gamedownload.GameInstallHelper;
import com.sina.sina973.bussiness.update.UpdateDbUtils;
import com.sina.sina973.utils.ActivityStack;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * This is the manager role for managing the installation of downloaded
 * packages and the package add/remove/replace events
 */
public class DownloadInstallManager implements ActivityStack.AppLifecycleListener {

    /**
     * Created lazily by getInstance() and reset to null by release(); the next getInstance() then
     * builds and initialises a fresh instance.
     */
    private static DownloadInstallManager instance;
    /**
     * Pending installs keyed by package name, at most one record per package. Insertion order
     * decides which package installPendingApk() picks next. It is static so the nested tasks can
     * reach it, and every constructor call replaces it with an empty map.
     */
    static Map<String, DownloadRecord> pendingRecords;
    private DownloadRecordStorage storage;
    private boolean initialized = false;
    /**
     * Listeners keyed by package name. A key stays present only while its list is non-empty.
     */
    static Map<String, List<PackageEventListener>> listeners;

    private DownloadInstallManager() {
        listeners = new LinkedHashMap<String, List<PackageEventListener>>();
        pendingRecords = new LinkedHashMap<String, DownloadRecord>();
    }

    /**
     * Returns the shared instance and calls init() on every call. init() does its setup only once
     * per instance, so repeated calls cost little.
     */
    public static DownloadInstallManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadInstallManager();
                }
            }
        }
        // init() must run after the assignment above because it registers
        // DownloadInstallManager.instance as the lifecycle listener.
        instance.init();
        return instance;
    }

    /**
     * save the pending {@link DownloadInstallManager#pendingRecords} for later
     * processing
     * 
     * @param record, package download record
     */
    private void savePendingRecord(DownloadRecord record) {

        if (record == null || TextUtils.isEmpty(record.getFilePath())) {
            Logger.debug("DownloadDataInstallUtil", "record or apk_file_path is empty");
            return;
        }
        // Removing before putting moves a re-added package to the end of the insertion order,
        // behind packages queued earlier. Its stored entry is then rewritten from the new record.
        if (pendingRecords.containsKey(record.getDownloadPackageName())) {
            this.storage.removeRecord(record);
            this.pendingRecords.remove(record.getDownloadPackageName());

        }
        this.pendingRecords.put(record.getDownloadPackageName(), record);
        this.storage.saveRecord(record);
    }

    /**
     * release all resource occupied
     */
    public void release() {

        // remove it as a life cycle listener
        ActivityStack.removeAppLifecycleListener(DownloadInstallManager.instance);
        // Write the pending records to storage before the map is cleared below; in the reverse
        // order nothing would be persisted.
        this.persistPendingRecords();

        // clear the pending records and all registered listeners
        this.pendingRecords.clear();
        this.listeners.clear();
        // With the static instance cleared, the next getInstance() builds and initialises a new
        // manager.
        DownloadInstallManager.instance = null;
        this.initialized = false;
    }

    /**
     * register a {@link PackageEventListener}
     */
    public void addListener(String packageName, PackageEventListener listener) {

        if (packageName == null || packageName.length() <= 0) {
            return;
        }

        if (listener == null) {
            return;
        }

        // Each listener is registered at most once per package, compared with equals().
        if (DownloadInstallManager.listeners.get(packageName) != null) {
            List<PackageEventListener> listenerList = DownloadInstallManager.listeners
                    .get(packageName);
            if (!listenerList.contains(listener)) {
                listenerList.add(listener);
            }
        } else {
            List<PackageEventListener> listenerList = new ArrayList<PackageEventListener>();
            listenerList.add(listener);
            DownloadInstallManager.listeners.put(packageName, listenerList);
        }
    }

    /**
     * unregister a {@link PackageEventListener}
     */
    public void removeListener(String packageName, PackageEventListener listener) {
        if (packageName == null || packageName.length() <= 0) {
            return;
        }

        if (listener == null) {
            return;
        }

        if (DownloadInstallManager.listeners.get(packageName) == null) {
            return;
        }

        List<PackageEventListener> listenerList = DownloadInstallManager.listeners.get(packageName);
        if (listenerList.contains(listener)) {
            listenerList.remove(listener);
            // Drop the emptied list so getListeners() returns null, not an empty list, for a
            // package with no listeners.
            if (listenerList.size() == 0) {
                DownloadInstallManager.listeners.remove(packageName);
            }
        }
    }

    /**
     * load a list of registers listeners for a given package name
     * 
     * @param packageName, the target package name
     * @return list of listeners for the given package, otherwise NULL or empty
     *         list
     */
    public List<PackageEventListener> getListeners(String packageName) {
        if (packageName == null || packageName.length() <= 0) {
            return null;
        }

        return DownloadInstallManager.listeners.get(packageName);
    }

    /**
     * After the first run this only returns the instance. The storage must exist before
     * loadPendingRecords() reads it. Pending records are filled in later by PackageScanTask, so
     * they may still be missing when this returns.
     */
    public DownloadInstallManager init() {
        if (this.initialized) {
            return instance;
        }

        // initialize the storage
        this.storage = new DownloadRecordStorage(
                RunningEnvironment.getInstance().getApplicationContext());

        // turn on the life cycle listener
        ActivityStack.addAppLifecycleListener(DownloadInstallManager.instance);

        // load the pending records from storage
        this.loadPendingRecords();
        this.initialized = true;
        return DownloadInstallManager.instance;
    }

    /**
     * add download record into the pending list, if the application is in the
     * foreground, the installation will be triggered immediately otherwise add
     * to the pending list until the APP comes back to the foreground.
     * 
     * @param record, the record to be added into the pending list
     */
    public void addDownloadRecord(DownloadRecord record) {
        // A record with no file path is ignored and never persisted.
        if (record == null || TextUtils.isEmpty(record.getFilePath())) {
            Logger.debug("DownloadDataInstallUtil", "record or apk_file_path is empty");
            return;
        }

        savePendingRecord(record);

        // In the background the record waits in the map until onApplicationEnterForeground() runs.
        if (ActivityStack.isAppInForeground()) {
            installPendingApk();
        }

    }

    /**
     * Starts the install of the first usable pending record only. That record stays in the map
     * until ApkInstallTask finishes. The next one is started by a later package added or replaced
     * event, or by returning to the foreground.
     */
    private void installPendingApk() {
        if (this.pendingRecords == null || this.pendingRecords.size() <= 0) {
            return;
        }
        // Only install one package for one time
        DownloadRecord pendingRecord = null;
        for (String key : this.pendingRecords.keySet()) {
            if (key == null || TextUtils.isEmpty(key)) {
                continue;
            }
            DownloadRecord record = this.pendingRecords.get(key);
            String filePath = record.getFilePath();
            if (filePath == null || filePath.length() <= 0) {
                continue;
            }
            pendingRecord = record;
            break;
        }

        if (pendingRecord != null) {
            new ApkInstallTask().execute(pendingRecord);
        }
    }

    /**
     * The scan checks stored records against installed packages off the main thread; the map is
     * rebuilt when it finishes.
     */
    public void loadPendingRecords() {
        List<DownloadRecord> storeRecords = this.storage.loadRecords();

        if (storeRecords != null && storeRecords.size() > 0) {
            // Scan packages in background
            new PackageScanTask().execute(storeRecords);
        }
    }

    /**
     * process the package add/remove/replace event
     */
    public void onPackageChanged(Intent intent) {
        Uri data = intent.getData();
        // The data URI has the form package:<name>, so the scheme-specific part is the package
        // name.
        String packageName = data.getSchemeSpecificPart();
        if (packageName == null || packageName.length() <= 0) {
            return;
        }

        String action = intent.getAction();
        switch (action) {
            // An install drops the pending record and the completed download task for the package,
            // notifies listeners, then moves on to the next pending package.
            case Intent.ACTION_PACKAGE_ADDED:
                if (this.pendingRecords.containsKey(packageName)) {
                    this.storage.removeRecord(this.pendingRecords.get(packageName));
                    this.pendingRecords.remove(packageName);
                }
                DownloadManager.getInstance().removeCompletedTask(packageName);

                List<PackageEventListener> listeners = getListeners(packageName);
                if (listeners != null && listeners.size() > 0) {
                    for (PackageEventListener listener : listeners) {
                        listener.onPackageAdded(packageName);
                    }
                }
                if (ActivityStack.isAppInForeground()) {
                    this.installPendingApk();
                }
                break;
            // A removal only notifies listeners; pending records and download tasks are left as
            // they are.
            case Intent.ACTION_PACKAGE_REMOVED:

                listeners = getListeners(packageName);

                if (listeners != null && listeners.size() > 0) {
                    for (PackageEventListener listener : listeners) {
                        listener.onPackageRemoved(packageName);
                    }
                }
                break;
            case Intent.ACTION_PACKAGE_REPLACED:

                if (this.pendingRecords.containsKey(packageName)) {
                    this.storage.removeRecord(this.pendingRecords.get(packageName));
                    this.pendingRecords.remove(packageName);
                }
                DownloadManager.getInstance().removeCompletedTask(packageName);
                // The update database entry for the package is deleted off the calling thread.
                RunningEnvironment.getInstance().runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        UpdateDbUtils.deleteById(packageName);
                    }
                });

                listeners = getListeners(packageName);
                if (listeners != null && listeners.size() > 0) {
                    for (PackageEventListener listener : listeners) {
                        listener.onPackageReplaced(packageName);
                    }
                }
                if (ActivityStack.isAppInForeground()) {
                    this.installPendingApk();
                }
                break;
        }
    }

    /**
     * persist the pending installing packages
     */
    public void persistPendingRecords() {
        // Each record is written under its package name, so existing entries are overwritten
        // rather than duplicated.
        this.storage.saveRecords(this.pendingRecords.values());
    }

    public interface PackageEventListener {

        /**
         * package add event
         *
         * @param packageName, the package name
         */
        public void onPackageAdded(String packageName);

        /**
         * package removed event
         *
         * @param packageName, the package name
         */
        public void onPackageRemoved(String packageName);

        /**
         * package replaced event
         * 
         * @param packageName, the package name
         */
        public void onPackageReplaced(String packageName);
    }

    @Override
    public void onApplicationEnterForeground(Activity activity) {
        // new Handler() binds to the calling thread's Looper, so this callback must arrive on a
        // thread that has one. The next install starts one second after the app returns to the
        // foreground.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                installPendingApk();
            }
        }, 1000);
    }

    @Override
    public void onApplicationEnterBackground(Activity activity) {

    }

    /**
     * This async task is designed to scan the stored pending records and
     * rebuild {@link DownloadInstallManager#pendingRecords}
     *
     * The flow of scanning is described as below
     *
     * <p>
     * <ul> <li>if no package with the same package name as the pending one is
     * installed in the system, the record stays pending. Otherwise <li> the apk
     * at the record's file path is parsed; the record stays pending only if its
     * version code is higher than the installed one, otherwise it is discarded.
     * </ul>
     * </p>
     */
    public class PackageScanTask extends AsyncTask<List<DownloadRecord>, Integer, List<DownloadRecord>> {

        // scan and parse the package info
        private PackageInfo readPackageInfo(String apkPath, Context context) {
            PackageManager pm = context.getPackageManager();
            PackageInfo pkgInfo = pm
                    .getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
            if (pkgInfo != null) {
                ApplicationInfo appInfo = pkgInfo.applicationInfo;
                // Archive info carries no source paths; setting them lets the label and icon
                // resolve against the apk file.
                appInfo.sourceDir = apkPath;
                appInfo.publicSourceDir = apkPath;
                String appName = pm.getApplicationLabel(appInfo).toString();
                String packageName = appInfo.packageName; // 得到安装包名称
                String version = pkgInfo.versionName; // 得到版本信息
                pm.getApplicationIcon(appInfo);
                appInfo.loadIcon(pm);
                Logger.debug("DownloadDataInstallUtil",
                        String.format("PkgInfo: %s", String.format(
                                "PackageName:%s, Vesion: %s, AppName: %s", packageName, version,
                                appName)));
                return pkgInfo;
            }
            return null;
        }

        @Override
        protected List<DownloadRecord> doInBackground(List<DownloadRecord>... params) {
            List<DownloadRecord> records = params[0];
            if (records == null || records.size() <= 0) {
                return null;
            }

            List<DownloadRecord> pendingRecords = new ArrayList<>();
            for (DownloadRecord record : records) {
                // check whether the package has already exists in the system
                PackageInfo appInfo = null;
                // -1 means no installed version has been read.
                int versionCode = -1;
                // getPackageInfo throws when the package is not installed. That leaves appInfo
                // null, which keeps the record pending.
                try {
                    appInfo = RunningEnvironment.getInstance().getApplicationContext()
                            .getPackageManager().getPackageInfo(record.getDownloadPackageName(), 0);
                    if (appInfo != null) {
                        versionCode = appInfo.versionCode;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (appInfo == null) {
                    pendingRecords.add(record);
                    continue;
                }

                // the package is already installed in the system, check the
                // version
                PackageInfo pInfo = readPackageInfo(record.getFilePath(), RunningEnvironment
                        .getInstance().getApplicationContext());
                // If the archive cannot be parsed, for example a missing or partial file, the
                // record is dropped.
                if (pInfo == null) {
                    continue;
                }

                // Only strictly newer archives stay pending. Installed 12 with archive 13 is kept;
                // 13 with 13 is dropped.
                if (versionCode != -1 && versionCode < pInfo.versionCode) {
                    pendingRecords.add(record);
                }
            }

            return pendingRecords;
        }


        @Override
        protected void onPostExecute(List<DownloadRecord> pendingRecords) {
            // Storage and the in-memory map are wiped and refilled, so afterwards only the records
            // returned by doInBackground() and those added while the scan ran remain.
            Map<String, DownloadRecord> addedRecords = new LinkedHashMap<String, DownloadRecord>(
                    DownloadInstallManager.pendingRecords);
            DownloadRecordStorage.clearStorage(RunningEnvironment.getInstance()
                    .getApplicationContext());
            DownloadInstallManager.pendingRecords.clear();

            if (pendingRecords != null && pendingRecords.size() > 0) {
                for (DownloadRecord record : pendingRecords) {
                    DownloadInstallManager.pendingRecords.put(record.getDownloadPackageName(),
                            record);
                }
            }
            DownloadInstallManager.pendingRecords.putAll(addedRecords);
            if (DownloadInstallManager.pendingRecords.size() > 0) {
                DownloadInstallManager.this.storage.saveRecords(DownloadInstallManager.pendingRecords.values());
            }
        }
    }

    public class ApkInstallTask extends AsyncTask<DownloadRecord, Integer, DownloadRecord> {

        @Override
        protected DownloadRecord doInBackground(DownloadRecord... params) {

            try {
                DownloadRecord pendingRecord = params[0];
                if (pendingRecord == null) {
                    return null;
                }
                String filePath = pendingRecord.getFilePath();
                File updateFile = new File(filePath);
                // The record is returned once the installer has been invoked, not when the install
                // completes.
                GameInstallHelper.installApk(RunningEnvironment.getInstance().getApplicationContext(), filePath);
                return pendingRecord;
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(DownloadRecord record) {
            // Only a record handed to the installer without an exception leaves the queue. After
            // an exception it stays pending for a later attempt.
            if (record != null) {
                DownloadInstallManager.this.storage.removeRecord(record);
                DownloadInstallManager.pendingRecords.remove(record.getDownloadPackageName());
            }
        }
    }
}
