/*
 * Presenter for the home screen. It runs a startup chain of four requests, config, supported
 * packages, version check and categories, one step per loadData call. Each request object's
 * success flag, kept in a field, decides which step runs next. It reacts to package add and remove
 * events by reloading the installed apps and clearing the current game. It also checks offline
 * tips on resume and logout, and stores the selected app in SplitAppManager, starting the trial
 * timer when asked.
 */
package app.home;

import android.text.TextUtils;

import app.account.AccountManager;
import app.archive.model.ArchiveCategory;
import app.base.mvp.PagerPresenter;
import app.callback2.ActionListener;
import app.config2.SearchConfig;
import app.config2.SplitAppManager;
import app.config2.TrialTimer;
import app.event.download.DownloadEventHub;
import download.listener.DownloadTaskListener;
import app.info.AppInfoBean;
import app.info.AppUpdateBean;
import app.listener.session.AccountListenerHub;
import app.listener.session.PageListenerHub;
import app.net.request.RequestDispatcher;
import app.network.result.ApiResult;
import app.settings.SettingsBus;
import app.tool.model.ToolInfo;
import app.tool.request.CancelTipsRequest;
import app.tool.request.ClientVersionCheckRequest;
import app.tool.request.DefaultConfigRequest;
import app.tool.request.OfflineTipsRequest;
import app.tool.request.ShareCategoryRequest;
import app.tool.request.SupportPackageRequest;
import app.util.DeviceInfo;
import archive.info.ArchiveInfoView;
import text.listener.StringIntListener;
import text.listener.StringListener;

import java.util.List;

public class HomePresenter extends PagerPresenter<ArchiveInfoView> implements DownloadTaskListener, StringIntListener, ActionListener, StringListener {
    /**
     * The requests are kept as fields so their success flags outlast each loadData call. reset
     * clears all four.
     */
    public DefaultConfigRequest configRequest = new DefaultConfigRequest();
    public SupportPackageRequest supportPackageRequest = new SupportPackageRequest();
    public ClientVersionCheckRequest versionCheckRequest = new ClientVersionCheckRequest();
    public ShareCategoryRequest categoryRequest = new ShareCategoryRequest();

    /**
     * Only runs for a logged-in account. The notice is shown only when the server result is true.
     */
    private void checkOfflineTips() {
        if (AccountManager.getInstance().isLoggedIn()) {
            sendRequest(new OfflineTipsRequest(), new RequestDispatcher<Boolean>() {
                @Override
                public void onSuccess(ApiResult<Boolean> result) {
                    if (result.results) {
                        view.showOfflineNotice();
                    }
                }
            });
        }
    }

    /**
     * Called on each onResume before the listeners are registered.
     */
    private void clearCache() {
        SearchConfig.getInstance().refresh();
    }

    @Override
    public void onCustomPackageRemoved(String packageName, int index) {
        // Custom package removal matters only in market storage mode, while onPackageRemoved
        // covers the other mode. Nothing changes unless the removed package is the current app.
        if (SplitAppManager.getInstance().isInstalled(packageName) && SplitAppManager.getInstance().isInMarketStorage()) {
            AppInfoBean app = SplitAppManager.getInstance().getCurrentApp();
            if (app != null && TextUtils.equals(packageName, app.packageName)) {
                // The list is reloaded after the removal. An empty or null result shows the
                // no-game dialog, otherwise the list. In both cases the header is then cleared.
                List<AppInfoBean> items = SplitAppManager.getInstance().loadInstalledApps(true);
                if (items == null || items.isEmpty()) {
                    view.showNoGameDialog();
                } else {
                    view.showList(items, true);
                }
                view.showCurrentGame(null);
            }
        }
    }

    /**
     * The 150 ms delay re-enters loadData, which then moves to the next request whose flag is not
     * set.
     */
    private void scheduleLoad() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                loadData();
            }
        }, 150);
    }

    @Override
    public void reset() {
        // Clearing every success flag before the base reset lets the next loadData start again
        // from the first request.
        configRequest.setSucceeded(false);
        supportPackageRequest.setSucceeded(false);
        versionCheckRequest.setSucceeded(false);
        categoryRequest.setSucceeded(false);
        super.reset();
    }

    @Override
    public void loadData() {
        super.loadData();
        // The four requests run one at a time in this order, each step picking the first request
        // that has not yet succeeded; scheduleLoad calls loadData again after 150 ms to move to
        // the next step.
        if (!configRequest.isSucceeded()) {
            // On success the config is saved before the next step is scheduled. On failure,
            // onLoadMore is called and no next step is scheduled, so the chain waits for another
            // loadData.
            sendRequest(configRequest, new RequestDispatcher<ToolInfo>() {
                @Override
                public void onSuccess(ApiResult<ToolInfo> result) {
                    SearchConfig.getInstance().saveConfig(result.results);
                    scheduleLoad();
                }

                @Override
                public void onComplete(ApiResult<ToolInfo> result) {
                    super.onComplete(result);
                    view.setEnabled(true);
                }

                @Override
                public void onFailure(ApiResult<ToolInfo> result) {
                    super.onFailure(result);
                    view.onLoadMore();
                }
            });
        } else if (!supportPackageRequest.isSucceeded()) {
            sendRequest(supportPackageRequest, new RequestDispatcher<List<String>>() {
                @Override
                public void onSuccess(ApiResult<List<String>> listResult) {
                    // Writes onto the config object that the first step saved.
                    SearchConfig.getInstance().getConfig().supportPackageNames = listResult.results;
                    scheduleLoad();
                }

                @Override
                public void onFailure(ApiResult<List<String>> listResult) {
                    view.onLoadMore();
                }
            });
        } else if (!versionCheckRequest.isSucceeded()) {
            // A null result, or an app version at or above the server's, shows the installed list.
            // For example, local 12 and server 12 shows the list, while server 13 shows the update
            // dialog. onComplete schedules the next step in every case, so the category request
            // still runs after the dialog.
            sendRequest(versionCheckRequest, new RequestDispatcher<AppUpdateBean>() {
                @Override
                public void onSuccess(ApiResult<AppUpdateBean> result) {
                    if (result == null || result.results == null) {
                        showDownloadedList();
                    } else {
                        int versionCode = DeviceInfo.getInstance().getVersionCode(activity);
                        if (versionCode >= result.results.versionCode) {
                            showDownloadedList();
                        } else {
                            view.showUpdateDialog(result.results);
                        }
                    }
                }

                @Override
                public void onComplete(ApiResult<AppUpdateBean> result) {
                    super.onComplete(result);
                    scheduleLoad();
                }

                @Override
                public void onFailure(ApiResult<AppUpdateBean> result) {
                    showDownloadedList();
                }
            });
        } else if (!categoryRequest.isSucceeded()) {
            // Last step in the chain: it never calls scheduleLoad, so the chain ends here whether
            // it succeeds or fails.
            sendRequest(categoryRequest, new RequestDispatcher<List<ArchiveCategory>>() {
                @Override
                public void onSuccess(ApiResult<List<ArchiveCategory>> listResult) {
                    super.onSuccess(listResult);
                    // Saved first: the library page builds its category tabs when addPages adds it.
                    SearchConfig.getInstance().saveCategoryItems(listResult.results);
                    view.addPages();
                }

                @Override
                public void onComplete(ApiResult<List<ArchiveCategory>> listResult) {
                    super.onComplete(listResult);
                }

                @Override
                public void onFailure(ApiResult<List<ArchiveCategory>> listResult) {
                    super.onFailure(listResult);
                    view.onLoadMore();
                }
            });
        }
    }

    @Override
    public void onAppSelected(AppInfoBean app) {
        view.showCurrentGame(app);
    }

    @Override
    public void onLogin() {
        view.onLogin();
    }

    @Override
    public void onPackageRemoved(String packageName) {
        // Same handling as custom removal but for normal storage mode, and this one also clears
        // the stored current app before reloading.
        if (SplitAppManager.getInstance().isInstalled(packageName) && !SplitAppManager.getInstance().isInMarketStorage()) {
            AppInfoBean app = SplitAppManager.getInstance().getCurrentApp();
            if (app != null && TextUtils.equals(packageName, app.packageName)) {
                SplitAppManager.getInstance().setCurrentApp(null);
                List<AppInfoBean> items = SplitAppManager.getInstance().loadInstalledApps(true);
                if (items == null || items.isEmpty()) {
                    view.showNoGameDialog();
                } else {
                    view.showList(items, true);
                }
                view.showCurrentGame(null);
            }
        }
    }

    @Override
    public void onCustomPackageAdded(String packageName, int index) {
        // Reloads only in market storage mode and discards the returned list. onPackageAdded does
        // the same for the other mode.
        if (SplitAppManager.getInstance().isInstalled(packageName) && SplitAppManager.getInstance().isInMarketStorage()) {
            SplitAppManager.getInstance().loadInstalledApps(true);
        }
    }

    @Override
    public void onPackageAdded(String packageName) {
        if (SplitAppManager.getInstance().isInstalled(packageName) && !SplitAppManager.getInstance().isInMarketStorage()) {
            SplitAppManager.getInstance().loadInstalledApps(true);
        }
    }

    /**
     * The empty dispatcher leaves the result to the default RequestDispatcher handling.
     */
    public void cancelOfflineTips() {
        sendRequest(new CancelTipsRequest(AccountManager.getInstance().getUserId()), new RequestDispatcher<Boolean>() {

        });
    }

    /**
     * Reads the installed list without forcing a reload. None shows the dialog, exactly one is
     * selected automatically with the trial flag set, and two or more are listed.
     */
    public void showDownloadedList() {
        List<AppInfoBean> items = SplitAppManager.getInstance().getInstalledApps();
        if (items == null || items.isEmpty()) {
            view.showNoGameDialog();
        } else if (items.size() == 1) {
            selectApp(items.get(0), true);
        } else {
            view.showList(items, true);
        }
    }

    @Override
    public void onLogout() {
        checkOfflineTips();
        view.onLogout();
    }

    /**
     * The current app is stored before DownloadEventHub is notified. The trial timer starts only
     * when trial is true.
     */
    public void selectApp(AppInfoBean app, boolean trial) {
        SplitAppManager.getInstance().setCurrentApp(app);
        DownloadEventHub.getInstance().onAppSelected(app);
        if (trial) {
            TrialTimer.getInstance().start();
        }
    }

    /**
     * DownloadEventHub is added here but removed only in onViewDestroyed. The offline tips check
     * runs last, after the account listener is registered.
     */
    @Override
    public void onResume() {
        super.onResume();
        clearCache();
        DownloadEventHub.getInstance().addListener(this);
        AccountListenerHub.getInstance().addListener(this);
        PageListenerHub.getInstance().addListener(this);
        SettingsBus.getInstance().addListener(this);
        checkOfflineTips();
    }

    @Override
    public void onPause() {
        // Stopping the trial timer on pause keeps it from running while the page is hidden;
        // DownloadEventHub stays registered here, so a game picked on another screen still
        // reaches the header, until the view is destroyed.
        TrialTimer.getInstance().destroy();
        AccountListenerHub.getInstance().removeListener(this);
        PageListenerHub.getInstance().removeListener(this);
        SettingsBus.getInstance().removeListener(this);
        super.onPause();
    }

    /**
     * Pairs with the DownloadEventHub registration made in onResume.
     */
    @Override
    public void onViewDestroyed() {
        DownloadEventHub.getInstance().removeListener(this);
        super.onViewDestroyed();
    }
}
