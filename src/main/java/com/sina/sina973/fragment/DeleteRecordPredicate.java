/*
 * Matches search-history records that have the same name as the record given at construction, so a
 * db4o query can pick out the stored entries for one keyword.
 */
package com.sina.sina973.fragment;

import com.db4o.query.Predicate;
import com.sina.sina973.dbmodel.SearchRecordModel;

class DeleteRecordPredicate extends
		Predicate<SearchRecordModel> {

    private static final long serialVersionUID = 1L;

    final SearchFragment fragment;

    final SearchRecordModel deleteModel;

    DeleteRecordPredicate(SearchFragment searchfragment,
                          SearchRecordModel searchrecordmodel) {
        super();
        fragment = searchfragment;
        deleteModel = searchrecordmodel;
    }

    @Override
    public boolean match(SearchRecordModel ret) {
        // Null entries and entries without a name also match, so one query collects them together
        // with the records named like the target.
        if (ret == null || ret.getRecordName() == null) {
            return true;
        }
        if (ret.getRecordName().equals(
                deleteModel.getRecordName())) {
            return true;
        }
        return false;
    }

}
