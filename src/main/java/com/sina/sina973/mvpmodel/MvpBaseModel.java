/*
 * List loader base whose subclasses must also report duplicate recommendation items found within
 * an index range.
 */
package com.sina.sina973.mvpmodel;

import com.sina.sina973.returnmodel.BaseModel;
import com.sina.sina973.returnmodel.RecommendListModel;

import java.util.Map;

public abstract class MvpBaseModel<T, M extends BaseModel> implements ListLoader {
    public abstract Map<Integer, RecommendListModel> findDuplicates(int start, int end);
}
