/*
 * Selects stored RecordListModel entries whose absId equals the string handed in by
 * MyRecordListFragment's DelRecordListObserver.
 */
package com.sina.sina973.fragment;

import com.db4o.query.Predicate;
import com.sina.sina973.returnmodel.RecordListModel;

/**
 * 删除记录列表时所用过滤器
 */
class DelRecordListObserverPredicate extends Predicate<RecordListModel> {
    final MyRecordListFragment.DelRecordListObserver observer;
    final String val$absid;

    DelRecordListObserverPredicate(MyRecordListFragment.DelRecordListObserver paramDelRecordListObserver, String paramString) {
        this.observer = paramDelRecordListObserver;
        val$absid = paramString;
    }

    public boolean match(RecordListModel paramRecordListModel) {
        // Null entries are rejected. The captured absid must be non-null because equals is called
        // on it, while a null entry absId just compares unequal.
        return ((paramRecordListModel != null)
                && (this.val$absid.equals(paramRecordListModel.getAbsId())));
    }
}
