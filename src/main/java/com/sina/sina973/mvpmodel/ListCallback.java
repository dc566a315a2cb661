/*
 * Receives list results: a full or appended list, loading, empty and error states, and whether it
 * is active.
 */
package com.sina.sina973.mvpmodel;

public interface ListCallback<T> {
    void showList(T data, boolean isNetRequest);
    void appendList(T data);
    void hideLoading();
    void showEmpty();
    void showError();
    boolean isActive();
}
