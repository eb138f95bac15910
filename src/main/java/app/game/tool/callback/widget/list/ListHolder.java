package app.game.tool.callback.widget.list;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A row of a ListAdapter: bind keeps the row's item and position for the subclass to show.
 */
public class ListHolder<T> extends RecyclerView.ViewHolder {

    public T item;
    public int position;
    public RecyclerView.Adapter adapter;
    public Context context;

    public ListHolder(View itemView, RecyclerView.Adapter adapter) {
        super(itemView);
        this.adapter = adapter;
        this.context = itemView.getContext();
    }

    public void bind(T data, int position) {
        this.item = data;
        this.position = position;
    }

    public String getString(int resId, Object... formatArgs) {
        return context.getString(resId, formatArgs);
    }
}
