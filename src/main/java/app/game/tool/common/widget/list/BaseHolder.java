package app.game.tool.common.widget.list;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.game.tool.callback.widget.list.ListHolder;

/**
 * The row holder of the archive lists.
 */
public class BaseHolder<T> extends ListHolder<T> {

    public BaseHolder(View itemView, RecyclerView.Adapter adapter) {
        super(itemView, adapter);
    }
}
