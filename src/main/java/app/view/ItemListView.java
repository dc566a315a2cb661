/*
 * Extends raw BaseView with header, footer, empty and content display calls.
 */
package app.view;

public interface ItemListView extends BaseView {

    void showHeader(Object data);

    void showFooter(Object data);

    void showEmpty(Object data);

    void showContent(Object data);
}
