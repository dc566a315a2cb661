/*
 * Generic view contract for showing data or one item, errors, and loading state.
 */
package app.view;

public interface BaseView<T> {
    void showData(T data, boolean isRefresh);
    void showItem(T data);
    void showError();
    void showLoading();
    void hideLoading();
}
