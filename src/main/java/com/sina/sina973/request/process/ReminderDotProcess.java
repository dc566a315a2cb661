/*
 * Stores reminder models in a db4o file whose path comes from DBConstant. Lookups and saves borrow
 * a helper from Db4oConnectionPool and release it in finally. They close the database only when
 * the pool reports no other user, so overlapping callers share one open connection.
 * compactDatabase and clearReminders bypass the pool and work through a fresh helper.
 */
package com.sina.sina973.request.process;

import com.db4o.query.Predicate;
import com.sina.engine.base.db4o.Db4oHelper;
import com.sina.sina973.constant.DBConstant;
import com.sina.sina973.returnmodel.ReminderModel;

import java.util.ArrayList;
import java.util.List;

public class ReminderDotProcess {
    public static void compactDatabase() {
        Db4oHelper db4oHelper = new Db4oHelper(getDbPath());
        db4oHelper.compact();
    }

    /** Removes every stored reminder (on logout). */
    public static void clearReminders() {
        Db4oHelper db4oHelper = new Db4oHelper(getDbPath());
        db4oHelper.clear();
    }

    private static String getDbPath() {
        return DBConstant.REMIDER_DOT_DB_NAME.getPath();
    }

    /**
     * Returns the first stored reminder with an equal absId, or null when none match; absId must
     * not be null since equals is called on it.
     */
    public static ReminderModel findByAbsId(final String absId) {
        List<ReminderModel> reminders = new ArrayList<ReminderModel>();
        Db4oHelper db4oHelper = Db4oConnectionPool.getInstance().acquire(getDbPath());
        try {
            db4oHelper.open();
            reminders.addAll(db4oHelper.query(new Predicate<ReminderModel>() {

                @Override
                public boolean match(ReminderModel candidate) {
                    if (absId.equals(candidate.getAbsId()))
                        return true;
                    else
                        return false;
                }
            }));
        } finally {
            // Release comes before the isInUse check, so the last caller to release is the one
            // that closes.
            Db4oConnectionPool.getInstance().release(getDbPath());
            if (!Db4oConnectionPool.getInstance().isInUse(getDbPath())) {
                db4oHelper.close();
            }
        }
        if (null != reminders && reminders.size() > 0) {
            return reminders.get(0);
        }
        return null;
    }

    public static void saveReminders(List<ReminderModel> reminders) {
        Db4oHelper db4oHelper = Db4oConnectionPool.getInstance().acquire(getDbPath());
        try {
            db4oHelper.open();
            for (final ReminderModel model : reminders) {
                final String id = model.getAbsId();
                // The predicate identifies the stored record for this model by absId and is passed
                // with the class name to saveOrUpdate.
                db4oHelper.saveOrUpdate(model, new Predicate<ReminderModel>() {

                    @Override
                    public boolean match(ReminderModel candidate) {
                        if (null == candidate) {
                            return false;
                        }
                        if (candidate.getAbsId().equals(id)) {
                            return true;
                        } else {
                            return false;
                        }
                    }
                }, ReminderModel.class.getName());
            }
        } finally {
            Db4oConnectionPool.getInstance().release(getDbPath());
            if (!Db4oConnectionPool.getInstance().isInUse(getDbPath())) {
                db4oHelper.close();
            }
        }
    }
}
