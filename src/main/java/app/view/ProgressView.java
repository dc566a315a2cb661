/*
 * Extends raw BaseView with progress, page and refreshing-state calls.
 */
package app.view;

public interface ProgressView extends BaseView {

    void showProgress(int progress);

    void showPage(int newPage);

    void setRefreshing(boolean isRefresh);
}
