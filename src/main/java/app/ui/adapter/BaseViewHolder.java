package app.ui.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.game.tool.callback.widget.list.ListHolder;

/**
 * The row holder of the photo lists.
 */
public class BaseViewHolder<T> extends ListHolder<T> {

    public BaseViewHolder(View itemView, RecyclerView.Adapter adapter) {
        super(itemView, adapter);
    }
}
