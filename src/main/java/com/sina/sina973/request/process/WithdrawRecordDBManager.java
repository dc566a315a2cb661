/*
 * Stores withdraw record items in one db4o database and reads them back page by page, through a
 * lazily created singleton. getRecords and saveRecords each open the shared helper if it is closed
 * and close it in a finally block, so the database stays closed between calls. Each saved item
 * goes through saveOrUpdate with a predicate matching stored items of the same absId.
 */
package com.sina.sina973.request.process;

import com.db4o.query.Predicate;
import com.sina.engine.base.db4o.Db4oHelper;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.constant.DBConstant;
import com.sina.sina973.returnmodel.WithDrawRecordItemModel;

import java.util.List;

public class WithdrawRecordDBManager {
    private static WithdrawRecordDBManager instance;
    private Db4oHelper database;

    private WithdrawRecordDBManager() {
        database = new Db4oHelper(DBConstant.WITHDRAW_RECORD_DB_NAME.getPath());
    }

    /**
     * Synchronized so concurrent first calls still create only one instance and one helper.
     */
    public synchronized static WithdrawRecordDBManager getInstance() {
        if (instance == null) {
            instance = new WithdrawRecordDBManager();
        }
        return instance;
    }

    public void close() {
        database.clear();
    }

    /**
     * Passes endNumer and ApiUrls.pageSize to queryPage with a match-all predicate; an empty page
     * or a query exception returns null, not an empty list.
     */
    public List<WithDrawRecordItemModel> getRecords(int endNumer) {
        List<WithDrawRecordItemModel> listModel = null;
        if (!database.isOpen()) {
            database.open();
        }
        try {
            listModel = database.queryPage(endNumer, ApiUrls.pageSize, new Predicate<WithDrawRecordItemModel>() {
                private static final long serialVersionUID = 1L;

                @Override
                public boolean match(WithDrawRecordItemModel arg0) {
                    // match all
                    return true;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.close();
        }
        if (listModel != null && listModel.size() > 0) {
            return listModel;
        } else {
            return null;
        }
    }

    public void saveRecords(List<WithDrawRecordItemModel> itemList) {
        if (!database.isOpen()) {
            database.open();
        }
        try {
            // A null itemList throws inside the try, so it is printed and the database is still
            // closed.
            for (final WithDrawRecordItemModel item : itemList) {
                final String absId = item.getAbsId();

                database.saveOrUpdate(item, new Predicate<WithDrawRecordItemModel>() {
                    private static final long serialVersionUID = 1L;

                    @Override
                    public boolean match(WithDrawRecordItemModel arg0) {
                        // Stored null entries never match; a match needs an equal absId.
                        if (arg0 != null) {
                            if (absId.equals(arg0.getAbsId())) {
                                return true;
                            } else {
                                return false;
                            }
                        } else {
                            return false;
                        }
                    }
                }, WithDrawRecordItemModel.class.getName());
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.close();
        }

    }

}
