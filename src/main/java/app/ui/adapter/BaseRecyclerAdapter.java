package app.ui.adapter;

/**
 * The adapter of the photo lists.
 */
public abstract class BaseRecyclerAdapter<T> extends ListAdapter<T> {
}
