/*
 * Database manager for the app. A static block sets the schema version and registers an instance
 * of this subclass with the running environment. Upgrades notify UI listeners, and initialization
 * checks that no two DBConstant entries share a storage path. Clearing walks every DBConstant with
 * priority at or below zero, wiping its db4o store or deleting its prefixed serial files, then
 * tells DbClearedListener instances on the UI thread. The directory for serial files is looked up
 * once and kept in cachePath.
 */
package com.sina.sina973.db;

import android.database.sqlite.SQLiteDatabase;

import com.android.overlay.OnClearListener;
import com.android.overlay.OnInitializedListener;
import com.android.overlay.RunningEnvironment;
import com.android.overlay.manager.DatabaseManager;
import com.android.overlay.utils.LogUtils;
import com.sina.engine.base.app.AppContext;
import com.sina.engine.base.storage.DirUtils;
import com.sina.engine.base.db4o.Db4oHelper;
import com.sina.sina973.constant.DBConstant;

import java.io.File;
import java.io.FilenameFilter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class Sina973DatabaseManager extends DatabaseManager implements Serializable,
        OnInitializedListener, OnClearListener {
    /**
     * Directory holding serial db files, filled in by deleteDbSerials on its first successful
     * lookup.
     */
    protected String cachePath;
    static {
        DATABASE_VERSION = 622;
        // The previously registered instance is removed before a new one of this subclass is
        // created and added, so the environment holds this manager for its callbacks.
        RunningEnvironment.getInstance().removeManager(instance);
        instance = new Sina973DatabaseManager();
        RunningEnvironment.getInstance().addManager(instance);
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        super.onUpgrade(db, oldVersion, newVersion);
        // Listeners are told only after the base upgrade has run.
        notifyDbUpdate(oldVersion, newVersion);
    }


    @Override
    public void onInitialized() {
        checkConflict();
    }


    @Override
    protected void migrate(SQLiteDatabase db, int version) {
        // Migration only logs the target version; no schema change is made here.
        LogUtils.d("DB", "migrate to version " + version);
    }


    protected void checkConflict() {
        HashMap<String, String> nameToPathMap = new HashMap<String, String>();
        HashSet<String> pathSet = new HashSet<String>();

        for (DBConstant k : DBConstant.values()) {
            String name = k.name();
            String path = k.getPath();
            nameToPathMap.put(name, path);
            pathSet.add(path);
        }

        // Enum names are unique, so the map has one entry per constant while the set shrinks when
        // two constants share a path; e.g. two entries both on x.db give sizes 2 and 1.
        if (nameToPathMap.size() != pathSet.size()) {
            ArrayList<String> pathList = new ArrayList<String>();
            ArrayList<String> conflictList = new ArrayList<String>();
            for (String path : nameToPathMap.values()) {
                // The first occurrence of a path is kept and each repeat is recorded, so three
                // constants on one path list it twice in the message.
                if (pathList.contains(path)) {
                    conflictList.add(path);
                } else {
                    pathList.add(path);
                }
            }

            StringBuilder sb = new StringBuilder();
            sb.append("db");
            for (String path : conflictList) {
                sb.append("[").append(path).append("]");
            }
            sb.append(" conflict happened!");

            // Raised from onInitialized with a message such as db[x.db] conflict happened!
            throw new IllegalArgumentException(sb.toString());
        }
    }


    @Override
    public void onClear() {
        for (DBConstant dc : DBConstant.values()) {
            int priority = dc.getPriority();
            boolean isDbSerial = dc.isSerial();
            // Only entries with priority zero or below are cleared; higher priorities keep their
            // data.
            if (priority <= 0) {
                if (!isDbSerial) {
                    Db4oHelper helper = new Db4oHelper(dc.getPath());
                    helper.clear();
                } else {
                    final String prefix = dc.getPrefix();
                    deleteDbSerials(prefix);
                }
            }
        }
        notifyDbCleared();

    }


    protected void deleteDbSerials(final String prefix) {
        String dbpath = cachePath;
        if (dbpath == null || dbpath.length() == 0) {
            // This local shadows the field; the db subdirectory is used when
            // AppContext.useDbSubDir is set, otherwise the default directory, and a missing
            // directory ends the call with nothing deleted.
            File cachePath = (AppContext.useDbSubDir) ? DirUtils.getSubDir(
                    RunningEnvironment.getInstance().getApplicationContext(), "/db") : DirUtils
                    .getDefaultDir(RunningEnvironment.getInstance().getApplicationContext());
            if (cachePath != null && cachePath.exists()) {
                dbpath = cachePath.getAbsolutePath();
                this.cachePath = dbpath;
            } else {
                return;
            }
        }
        File dbpathobj = new File(dbpath);
        if (dbpathobj.isDirectory()) {
            File[] fs = dbpathobj.listFiles(new FilenameFilter() {

                @Override
                public boolean accept(File dir, String name) {
                    // Matches files whose name starts with the entry's prefix; the results of
                    // delete are not checked.
                    return name != null && name.length() > 0 && name.startsWith(prefix);
                }
            });

            if (fs != null) {
                for (File f : fs) {
                    if (f != null && f.exists()) {
                        f.delete();
                    }
                }
            }
        }
    }


    protected void notifyDbCleared() {
        // Listeners are looked up when the runnable runs on the UI thread, not when clear is
        // called.
        RunningEnvironment.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (DbClearedListener listener : RunningEnvironment.getInstance().getUIListeners(
                        DbClearedListener.class)) {
                    listener.onDbCleared();
                }
            }
        });
    }


    protected void notifyDbUpdate(final int oldVersion, final int newVersion) {
        RunningEnvironment.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (DbUpdatedListener listener : RunningEnvironment.getInstance().getUIListeners(
                        DbUpdatedListener.class)) {
                    listener.onDbUpdated(oldVersion, newVersion);
                }
            }
        });
    }

}
