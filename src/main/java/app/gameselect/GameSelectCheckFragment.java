package app.gameselect;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.app.BundleCompat;

import com.candy.survivalcraftAPI.tool.R;
import com.talvobex.tool.base.activity.TransparentActivity;
import com.talvobex.tool.base.bean.permission.PermissionBean;

import app.config2.SplitAppManager;
import app.dialog.BaseDialog;
import app.dialog.NoticeDialog;
import app.info.AppInfoBean;
import app.launcher.ActivityLauncher;
import app.util.DialogManager;
import app.mvp.view.BaseView;
import app.permission.PermissionCallback;
import app.pkg.verify.PackageCheckPresenter;
import app.stats.events.StatsEvents;
import app.ui.gamelist.GameListFragment;
import app.ui.permission.AndroidDataPermissionFragment;
import app.ui.recycler.ToolbarFragment;
import check.callback.CheckResultListener;
import check.callback.CheckResultListenerAdapter;
import dialog.GameSelectDialog;

import java.util.List;

/**
 * Hosts the game pick step: shows a dialog listing installed games, or a notice offering a
 * download when none is installed.
 */
public class GameSelectCheckFragment extends ToolbarFragment<PackageCheckPresenter> implements BaseView {

    public BaseDialog dialog;

    /**
     * The notice has no close on outside touch and no dismiss on click, so it stays up while the
     * user goes to download.
     */
    private void showNoInstallDialog() {
        NoticeDialog dialog = new NoticeDialog(activity);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTitle(R.string.dlg_notice_title);
        dialog.setContentById(R.string.dlg_no_install_game);
        dialog.setCloseTextById(R.string.dlg_close);
        dialog.setSureTextById(R.string.dlg_goto_download);
        dialog.setDismissOnClick(false);
        dialog.setNegativeListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The negative button opens the game list for download. The notice stays showing
                // so onResume can replace it once a game is installed.
                StatsEvents.reportGoDownload(StatsEvents.EventNames.POPUP_DOWNLOAD);
                GameListFragment.start(activity);
            }
        });
        dialog.setPositiveListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The positive button ends the check as failed through the presenter.
                presenter.onCheckFail();
            }
        });
        // Only this notice is kept in the field, so onResume acts only while the no-install notice
        // is showing.
        this.dialog = dialog;
        DialogManager.getInstance().show(activity, dialog);
    }

    /**
     * Runs action straight away only when a current app is already chosen. Otherwise it opens the
     * transparent check, whose listener here does nothing with the result, so action is not run
     * from this path.
     */
    public static void runIfGameReady(Context context, Runnable action, boolean checkPermission) {
        Runnable gameCheck = new Runnable() {

            @Override
            public void run() {
                SplitAppManager appManager = SplitAppManager.getInstance();
                if (appManager.getCurrentApp() != null) {
                    action.run();
                    return;
                }
                GameSelectCheckFragment.startTransparentCheck(context, new CheckResultListenerAdapter() {

                    @Override
                    public void onCheckSuccess() {

                    }

                    @Override
                    public void onCheckFail() {

                    }
                });
            }
        };
        // When checkPermission is set, the default permissions must be granted before the game
        // check runs.
        if (checkPermission) {
            new PermissionBean().withDefaultPermissions().setCallback(new PermissionCallback() {

                @Override
                public void onCheckPermissionSuccess() throws RemoteException {
                    gameCheck.run();
                }
            }).request(context);
        } else {
            gameCheck.run();
        }
    }

    /**
     * Like runIfGameReady, but with a current app the action goes through the data access check
     * for that app's package, controlled by checkDataPermission and checkInstalled.
     */
    public static void startGameWithOptions(Context context, Runnable action, boolean checkDataPermission, boolean checkInstalled, boolean checkPermission) {
        Runnable gameCheck = new Runnable() {

            @Override
            public void run() {
                SplitAppManager appManager = SplitAppManager.getInstance();
                if (appManager.getCurrentApp() != null) {
                    AndroidDataPermissionFragment.checkAndRequestAccess(context, action, null, checkDataPermission, checkInstalled, SplitAppManager.getInstance().getCurrentPackageName());
                    return;
                }
                GameSelectCheckFragment.startTransparentCheck(context, new CheckResultListenerAdapter() {

                    @Override
                    public void onCheckSuccess() {

                    }

                    @Override
                    public void onCheckFail() {

                    }
                });
            }
        };
        // Permission request comes first, and the rest runs only from its success callback.
        if (checkPermission) {
            new PermissionBean().withDefaultPermissions().setCallback(new PermissionCallback() {

                @Override
                public void onCheckPermissionSuccess() throws RemoteException {
                    gameCheck.run();
                }
            }).request(context);
        } else {
            gameCheck.run();
        }
    }

    private void showGameList(List<AppInfoBean> games) {
        GameSelectDialog dialog = new GameSelectDialog(activity);
        dialog.setCanceledOnTouchOutside(false);
        // The current app, if any, is preselected in the list.
        dialog.setSelectedGame(SplitAppManager.getInstance().getCurrentApp());
        dialog.setGames(games);
        dialog.setCloseTextRes(R.string.dlg_game_select_exit);
        dialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onCheckFail();
            }
        });
        dialog.setListener(new GameSelectDialog.GameSelectListener() {

            @Override
            public void onGameSelected(AppInfoBean game) {
                // Picking a game hands it to the presenter, which makes it the current app; the
                // dialog does not decide the result.
                presenter.selectGame(game);
            }
        });
        DialogManager.getInstance().show(activity, dialog);
    }

    /**
     * An empty page under the dialogs: the view hooks run only once a layout is inflated.
     */
    @Override
    public int getLayoutId() {
        return R.layout.layout_translucent_page;
    }

    @Override
    public String getFragmentName() {
        return "GameSelectCheckFragment";
    }

    /**
     * Opens this fragment inside a transparent activity with no title. A null listener simply
     * sends no binder.
     */
    public static void startTransparentCheck(Context context, CheckResultListener checkResultListener) {
        Intent intent = new Intent();
        intent.setClass(context, TransparentActivity.class);
        if (checkResultListener != null) {
            Bundle bundle = new Bundle();
            // The listener travels as a binder in the extras so the launched screen can report the
            // result back.
            BundleCompat.putBinder(bundle, "binder", checkResultListener.asBinder());
            intent.putExtras(bundle);
        }
        intent.putExtra("has_title", false);
        ActivityLauncher.launch(context, GameSelectCheckFragment.class, intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only while the no-install notice is up, for example after the user returns from
        // downloading.
        if (dialog == null || !dialog.isShowing())
            return;
        // A non-empty reload swaps the notice for the game list; an empty or null result keeps the
        // notice.
        List<AppInfoBean> list = SplitAppManager.getInstance().loadInstalledApps(true);
        if (list != null && !list.isEmpty()) {
            dialog.dismiss();
            showGameList(list);
        }
    }

    @Override
    public void onViewCreated(LayoutInflater inflater, View root) {
        super.onViewCreated(inflater, root);
        // The first screen depends on the cached installed list: a null or empty list shows the
        // notice.
        List<AppInfoBean> list = SplitAppManager.getInstance().getInstalledApps();
        if (list != null && !list.isEmpty()) {
            showGameList(list);
        } else {
            showNoInstallDialog();
        }
    }

}
