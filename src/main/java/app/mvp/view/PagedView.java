/*
 * Joins data delivery and base view calls with list operations on items addressed by position,
 * plus load-more.
 */
package app.mvp.view;

import java.util.List;

public interface PagedView<T> extends DataView<T>, BaseView {
    List<T> getItems();
    void scrollToPosition(int position);
    void removeItem(int position);
    void selectItem(int position);
    void updateItem(int position);
    void notifyDataSetChanged();
    void onLoadMore();
}
