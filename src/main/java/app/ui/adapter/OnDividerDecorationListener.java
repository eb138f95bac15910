package app.ui.adapter;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Asked by CustomRecyclerView for each list item before its dividers are laid out and drawn.
 */
public interface OnDividerDecorationListener {

    /**
     * @param position the item's position in the list's own adapter (headers not counted)
     * @return true to hide the dividers of this item
     */
    boolean onDividerDecoration(int position, RecyclerView parent);
}
