/*
 * Lists games with one row layout and wires each new GameItemHolder to the adapter's download
 * listener.
 */
package app.ui.game;

import android.content.Context;
import android.view.View;

import com.candy.survivalcraftAPI.tool.R;

import app.info.AppInfoBean;
import app.ui.adapter.ListAdapter;
import app.game.tool.callback.widget.list.ListHolder;
import download.listener.DownloadListener;

public class GameFragmentAdapter extends ListAdapter<AppInfoBean> {
    public DownloadListener listener;

    @Override
    public ListHolder<AppInfoBean> createHolder(View view, int viewType) {
        GameItemHolder gameHolder = new GameItemHolder(view, this);
        // The listener is copied into the holder when it is created, so setListener must run
        // before rows exist; holders made earlier keep the old value.
        gameHolder.setListener(listener);
        return gameHolder;
    }

    @Override
    public int getLayoutId(Context context, int viewType) {
        return R.layout.fragment_game_item;
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }
}
