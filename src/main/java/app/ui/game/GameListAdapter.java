/*
 * Shows installed-game choices with icon, package name, version and a selection mark. A tap on an
 * unselected row is reported to an OnPackageSelectListener. The adapter copies its listener into
 * each holder when the holder is created.
 */
package app.ui.game;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.candy.survivalcraftAPI.tool.R;
import com.talvobex.tool.app.App;

import app.info.AppInfoBean;
import app.util.PackageUtils;
import app.ui.adapter.ListAdapter;
import app.game.tool.callback.widget.list.ListHolder;

public class GameListAdapter extends ListAdapter<AppInfoBean> {
    public OnPackageSelectListener listener;

    @Override
    public ListHolder<AppInfoBean> createHolder(View view, int viewType) {
        GameHolder gameHolder = new GameHolder(view, this);
        // Holders keep the listener they were created with, so setListener must be called before
        // the list creates rows.
        gameHolder.setListener(listener);
        return gameHolder;
    }

    public void setListener(OnPackageSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getLayoutId(Context context, int viewType) {
        return R.layout.layout_game_item;
    }

    public class GameHolder extends ListHolder<AppInfoBean> {
        public View itemView;
        public OnPackageSelectListener listener;

        public GameHolder(View itemView, RecyclerView.Adapter adapter) {
            super(itemView, adapter);
            this.itemView = itemView;
        }

        public void setListener(OnPackageSelectListener listener) {
            this.listener = listener;
        }

        @Override
        public void bind(AppInfoBean data, int position) {
            super.bind(data, position);
            ((TextView) itemView.findViewById(R.id.layout_game_choice_name)).setText(item.title);
            ((ImageView) itemView.findViewById(R.id.layout_game_choice_icon)).setImageDrawable(PackageUtils.getPackageIcon(PackageUtils.getPackageInfo(item.packageName)));
            ((TextView) itemView.findViewById(R.id.layout_game_choice_pkg)).setText(item.packageName);
            ((TextView) itemView.findViewById(R.id.layout_game_choice_version)).setText(App.getInstance().getString(R.string.text_version, item.versionName));
            // The mark follows the item's selected flag, so a recycled row shows the new item's
            // state.
            itemView.findViewById(R.id.layout_game_choice_choice).setSelected(item.selected);

            // A new click listener is set on each bind, and it reads the holder's current item
            // when tapped.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // For a selected item, the tap clears the mark on the view and returns without
                    // calling the listener; the item's selected flag is not changed here.
                    if (item.selected) {
                        itemView.findViewById(R.id.layout_game_choice_choice).setSelected(false);
                        return;
                    }
                    if (listener != null) {
                        // Only the package name is reported, and nothing happens when no listener
                        // is set.
                        listener.onPackageSelected(item.packageName);
                    }
                }
            });
        }
    }

    public interface OnPackageSelectListener {
        void onPackageSelected(String packageName);
    }
}
