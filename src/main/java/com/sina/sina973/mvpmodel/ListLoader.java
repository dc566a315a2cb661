package com.sina.sina973.mvpmodel;

/**
 * Implemented by models that load list pages into a ListCallback.
 */
public interface ListLoader<T> {
    /**
     * 装载数据到指定的页码
     *
     * @param isRefresh 是否从第一页重新加载
     * @param callback
     */
    void loadData(boolean isRefresh, ListCallback callback);
}
