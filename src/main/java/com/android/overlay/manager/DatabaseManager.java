package com.android.overlay.manager;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.android.overlay.OnLoadListener;
import com.android.overlay.RunningEnvironment;

/**
 * The application's SQLite database. A subclass sets {@link #DATABASE_VERSION} and replaces
 * {@link #instance} in its static block; the database is opened while the managers load, and
 * an upgrade runs {@link #migrate} once for each version passed.
 */
public class DatabaseManager extends SQLiteOpenHelper implements OnLoadListener {
    private static final String DATABASE_NAME = "application.db";
    protected static int DATABASE_VERSION = 1;
    protected static DatabaseManager instance;

    static {
        instance = new DatabaseManager();
        RunningEnvironment.getInstance().addManager(instance);
    }

    public static DatabaseManager getInstance() {
        return instance;
    }

    protected DatabaseManager() {
        super(RunningEnvironment.getInstance().getApplicationContext(), DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onLoad() {
        getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (int version = oldVersion + 1; version <= newVersion; version++) {
            migrate(db, version);
        }
    }

    /** Brings the database to the given version from the one before. */
    protected void migrate(SQLiteDatabase db, int version) {
    }
}
