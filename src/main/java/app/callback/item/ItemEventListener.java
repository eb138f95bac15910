package app.callback.item;

import android.view.View;

/**
 * Told when a row of a list is tapped.
 */
public interface ItemEventListener<T> {
    void onItemClick(View view, int position, T item);
}
