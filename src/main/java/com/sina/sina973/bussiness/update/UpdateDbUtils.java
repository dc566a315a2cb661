/*
 * Static helpers over the db4o store at DBConstant.GAME_UPDATE_LIST_DB, which holds
 * EvreFenGameDetailModel records. Each call makes its own Db4oHelper. deleteById, loadAll and
 * saveOrUpdateAll open it and close it in a finally block, so a failed query still releases the
 * file. Deletion matches records by getIdentifier, while saving matches them by getAbsId.
 */
package com.sina.sina973.bussiness.update;

import android.text.TextUtils;

import com.db4o.query.Predicate;
import com.sina.engine.base.db4o.Db4oHelper;
import com.sina.sina973.constant.DBConstant;
import com.sina.sina973.returnmodel.EvreFenGameDetailModel;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class UpdateDbUtils {

    public static void compactDatabase() {
        Db4oHelper db4oHelper = new Db4oHelper(getDbPath());
        db4oHelper.compact();
    }

    public static void deleteById(final String id) {

        // A null or empty id returns at once, without opening the database.
        if (id == null || TextUtils.isEmpty(id)) {
            return;
        }
        Db4oHelper db4oHelper = new Db4oHelper(getDbPath());
        db4oHelper.open();
        try {
            // Deletes every stored EvreFenGameDetailModel whose identifier equals id; with several
            // matches, all of them go.
            db4oHelper.delete(new Predicate<EvreFenGameDetailModel>() {
                private static final long serialVersionUID = 1L;
                @Override
                public boolean match(EvreFenGameDetailModel gameInfoModel) {
                    if (id.equals(gameInfoModel.getIdentifier())) {
                        return true;
                    }
                    return false;
                }
            }, EvreFenGameDetailModel.class.getName());
        } finally {
            db4oHelper.close();
        }
    }

    private static String getDbPath() {
        return DBConstant.GAME_UPDATE_LIST_DB.getPath();
    }

    public static List<EvreFenGameDetailModel> loadAll() {
        List<EvreFenGameDetailModel> returnList = new ArrayList<EvreFenGameDetailModel>();

        Db4oHelper db4oHelper = new Db4oHelper(getDbPath());
        db4oHelper.open();
        try {
             // The predicate accepts every record, and the comparator calls all pairs equal, so it
             // adds no ordering of its own.
             returnList.addAll(db4oHelper.query(new Predicate<EvreFenGameDetailModel>() {
                private static final long serialVersionUID = 1L;
                @Override
                public boolean match(EvreFenGameDetailModel gameInfoModel) {
                    return true;
                }
            }, new Comparator<EvreFenGameDetailModel>() {
                @Override
                public int compare(EvreFenGameDetailModel lhs, EvreFenGameDetailModel rhs) {
                    return 0;
                }
            }));

        } finally {
            db4oHelper.close();
        }

        // Returns an empty list, not null, when the store has no records.
        return returnList;
    }

    public static void saveOrUpdateAll(List<EvreFenGameDetailModel> list) {
        Db4oHelper db4oHelper = new Db4oHelper(getDbPath());
        db4oHelper.open();
        try {
            // All items are written in one open session; each gets its own predicate, which
            // captures that item's absId.
            for (final EvreFenGameDetailModel p : list) {

                final String id = p.getAbsId();
                // The predicate finds the stored record with the same absId as p; a null candidate
                // is also reported as a match.
                db4oHelper.saveOrUpdate(p, new Predicate<EvreFenGameDetailModel>() {
                    @Override
                    public boolean match(EvreFenGameDetailModel cp) {
                        if (cp == null) {
                            return true;
                        } else {
                            if (cp.getAbsId()
                                    .equals(id)) {
                                return true;
                            } else {
                                return false;
                            }
                        }
                    }
                },EvreFenGameDetailModel.class.getName());
            }
        } finally {
            db4oHelper.close();
        }
    }
}
