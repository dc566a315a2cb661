package com.sina.sina973.utils;

import android.os.AsyncTask;

import com.sina.engine.base.db4o.Db4oHelper;
import com.sina.sina973.constant.DBConstant;

/**
 * Drops the stored play-time records of installed games (the running-state store that
 * PGTaskManager fills from usage stats), in the background. It runs when a user signs in and when
 * usage access is granted, so play time is counted afresh from then on and never credited to
 * another account.
 */
public class ClearCacheTask extends AsyncTask<Void, Void, Void> {

    @Override
    protected Void doInBackground(Void... params) {
        new Db4oHelper(DBConstant.INSTALLED_APP_RUNNING_STATE_LIST.getPath()).deleteDatabase();
        return null;
    }
}
