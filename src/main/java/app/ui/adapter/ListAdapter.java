package app.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.game.tool.callback.widget.list.ListHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a list of items: each row is inflated from getLayoutId and bound by the holder
 * that createHolder makes.
 */
public abstract class ListAdapter<T> extends RecyclerView.Adapter<ListHolder<T>> {

    public List<T> items = new ArrayList<>();
    public Handler handler;
    public Activity activity;

    public abstract int getLayoutId(Context context, int viewType);

    public abstract ListHolder<T> createHolder(View itemView, int viewType);

    /**
     * Keeps the list itself, so changes the owner makes to it show after a notify.
     */
    public void setItems(List<T> items) {
        this.items = items;
    }

    public List<T> getItems() {
        return items;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    @NonNull
    @Override
    public ListHolder<T> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(parent.getContext(), viewType), parent, false);
        return createHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull ListHolder<T> holder, int position) {
        holder.bind(items.get(position), position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
