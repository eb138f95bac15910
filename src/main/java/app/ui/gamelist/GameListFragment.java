/*
 * Shows a list of games and starts their downloads from it. Items that load are indexed by package
 * name in gameBeans. bindHolder records each bound row holder by package in downloadTasks, so
 * showMessage can refresh just that row's download button on the UI thread. A download first
 * requests the default permissions, and only on success does the presenter, cast to
 * DownloadPresenter, check and download the item. The adapter gets this fragment as its listener.
 */
package app.ui.gamelist;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;

import com.candy.survivalcraftAPI.tool.R;
import com.talvobex.tool.app.App;
import com.talvobex.tool.base.bean.permission.PermissionBean;

import app.ui.adapter.ListAdapter;
import app.launcher.ActivityLauncher;
import app.permission.PermissionCallback;
import app.archive.tool.base.mvp.presenter.BaseFragment;
import app.download.DownloadPresenter;
import app.info.AppInfoBean;
import app.stats.events.StatsEvents;
import app.ui.game.GameFragmentAdapter;
import app.ui.game.GameItemHolder;
import app.ui.recycler.LinearListFragment;
import archive.message.ArchiveMessageView;
import download.listener.DownloadListener;

import java.util.HashMap;
import java.util.List;

/**
 * 以列表形式展示游戏列表的页面
 */
public class GameListFragment extends
        LinearListFragment<DownloadPresenter, AppInfoBean> implements ArchiveMessageView,
        DownloadListener {


    /**
     * Loaded items keyed by package name; a later item with the same package replaces the earlier
     * one.
     */
    public HashMap<String, AppInfoBean> gameBeans = new HashMap<>();
    /**
     * Holds the bound row holders, keyed by package name; showMessage refreshes only the holders
     * found here.
     */
    public HashMap<String, GameItemHolder> downloadTasks = new HashMap<>();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_game_list;
    }

    /**
     * Opens this page through ActivityLauncher, passing has_title as true and f_translucent as 0
     * in the intent extras.
     */
    public static void start(Context activity) {
        Intent intent = new Intent();
        intent.putExtra("has_title", true);
        intent.putExtra("f_translucent", 0);
        ActivityLauncher.launch(activity, GameListFragment.class, intent);
    }

    @Override
    public void onItemsReplacing(List<AppInfoBean> reportInfoBeans) {
        // Clearing first means only the new list stays indexed; onItemsAppending then fills the
        // map again.
        this.gameBeans.clear();
        onItemsAppending(reportInfoBeans);
    }

    @Override
    public void onItemsAppending(List<AppInfoBean> reportInfoBeans) {
        for (AppInfoBean bean : reportInfoBeans) {
            gameBeans.put(bean.packageName, bean);
        }
    }

    @Override
    public void onDownloadStart(final AppInfoBean bean) {
        // checkAndDownload runs only inside the success callback, so nothing starts while
        // permissions are not granted.
        new PermissionBean().withDefaultPermissions().setCallback(
                new PermissionCallback() {
                    @Override
                    public void onCheckPermissionSuccess() throws RemoteException {
                        ((DownloadPresenter) getPresenter(GameListFragment.this)).checkAndDownload(bean);
                    }
                }
        ).request(this.activity);
    }

    public static BaseFragment getPresenter(GameListFragment fragment) {
        return fragment.presenter;
    }

    @Override
    public CharSequence getToolbarTitle() {
        return App.getInstance().getString(R.string.text_game_list_title);
    }

    @Override
    public void showMessage(final String packageName) {
        // Posted to the UI thread, so callers on other threads can use it; an unknown package does
        // nothing.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameItemHolder holder = downloadTasks.get(packageName);
                if (holder == null) {
                    return;
                }
                // The holder must still report this package, otherwise its button is left as it
                // is.
                if (!holder.isSamePackage(packageName)) {
                    return;
                }
                holder.refreshDownloadButton();
            }
        });
    }

    @Override
    public String getFragmentName() {
        return "GameListFragment";
    }

    @Override
    public ListAdapter<AppInfoBean> createAdapter() {
        GameFragmentAdapter adapter = new GameFragmentAdapter();
        adapter.setListener(this);
        return adapter;
    }

    @Override
    public CharSequence getEmptyText() {
        return getString(R.string.data_none);
    }

    @Override
    public boolean handleBackPressed() {
        return false;
    }

    @Override
    public void bindHolder(AppInfoBean appInfoBean, GameItemHolder holder) {
        // Runs for each bound row; the newest holder for a package replaces the earlier one, and
        // showMessage refreshes only that one.
        downloadTasks.put(appInfoBean.packageName, holder);
    }

    @Override
    public void onViewCreated(LayoutInflater inflater, View view) {
        super.onViewCreated(inflater, view);
        // A transparent drawable with a height of 20f spaces the rows without drawing a visible
        // line.
        recyclerView.setHorizontalDrawable(App.getInstance().getResources().getDrawable(R.color.color_transparent));
        recyclerView.setDividerHeight(20f);
        recyclerView.setDrawCenter(true);


        // Reported each time the view is created.
        StatsEvents.reportGameDownload("【推荐游戏下载】各游戏下载量");
    }

}
