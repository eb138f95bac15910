/*
 * Presenter that reports download and package events to the view by package name, and that decides
 * for an app whether to start or resume a download task or to pass an already downloaded file to
 * an install call. Its three hub registrations are added in onResume and removed in the
 * no-argument onPause, so events reach the view only between those two calls. checkAndDownload
 * works out the installed version, then checks the stored task, any active download and the local
 * cache, in that order, before choosing an action.
 */
package app.download;

import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.talvobex.tool.base.helper.download.VSDownloadFileBean;

import app.base.mvp.BasePresenter;
import app.config2.SplitAppManager;
import app.download.task.DownloadDao;
import app.download.task.DownloadListener;
import app.download.task.DownloadListenerDispatcher;
import app.download.task.DownloadRepository;
import app.info.AppInfoBean;
import app.listener.session.AccountListenerHub;
import app.listener.session.PageListenerHub;
import app.stats.events.StatsEvents;
import app.tool.request.PackageWarehouseRequest;
import app.util.CameraLauncher;
import app.util.PackageUtils;
import archive.message.ArchiveMessageView;
import text.listener.StringIntListener;
import text.listener.StringListener;

public class DownloadPresenter extends BasePresenter<ArchiveMessageView, AppInfoBean> implements DownloadListener, StringIntListener, StringListener {
    /**
     * Each download callback ignores a null bean and otherwise shows only its package name. The
     * package added and removed callbacks pass their name straight through without a null check.
     */
    @Override
    public void onCancel(VSDownloadFileBean bean) {
        if(bean == null) {
            return;
        }
        view.showMessage(bean.packageName);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public void onStart(VSDownloadFileBean bean) {
        if(bean == null) {
            return;
        }
        view.showMessage(bean.packageName);
    }

    @Override
    public void onCustomPackageRemoved(String packageName, int index) {
        view.showMessage(packageName);
    }

    @Override
    public void loadData() {
        super.loadData();
    }

    @Override
    public void onProgress(VSDownloadFileBean bean) {
        if(bean == null) {
            return;
        }
        view.showMessage(bean.packageName);
    }

    /**
     * A new request is built on each call with the page index and the inherited callback, so the
     * results go to that callback rather than to this presenter.
     */
    @Override
    public void loadPage(int pageIndex) {
        PackageWarehouseRequest request = new PackageWarehouseRequest();
        request.setPageIndex(pageIndex);
        request.setCallback(callback);
        request.execute();
    }

    @Override
    public void onPackageRemoved(String packageName) {
        view.showMessage(packageName);
    }

    public void checkAndDownload(AppInfoBean app) {
        PackageInfo installed = PackageUtils.getPackageInfo(app.packageName);
        // In market storage mode, a copy outside the split data dir does not count as installed.
        if (SplitAppManager.getInstance().isInMarketStorage()) {
            if (installed != null && !SplitAppManager.getInstance().isSplitDataDir(app.packageName, installed.applicationInfo)) {
                installed = null;
            }
        }

        // A missing install is compared as version 0. When the stored task is newer, resuming it
        // wins over every later check.
        if(DownloadRepository.getInstance().isStoredVersionNewer(app.packageName, installed == null ? 0 : installed.versionCode)) {
            DownloadRepository.getInstance().resumeFromTask(app);
            return;
        }

        // An active download needs nothing more, so no second task is started for the same
        // package.
        if(DownloadRepository.getInstance().isActive(app.packageName)) {
            return;
        }

        VSDownloadFileBean localCache = DownloadDao.loadBean(app.packageName);

        // Not installed: with no cache, or with a cache older than the offered version, or with
        // its file gone, the download is reported and resumed. For example, cache versionCode 5
        // against app versionCode 6 resumes. A cache at the same or a newer version is installed
        // instead.
        if (installed == null) {
            if (localCache == null) {
                StatsEvents.reportGameDownload(app.packageName);
                DownloadRepository.getInstance().resumeFromTask(app);
            } else if (localCache.versionCode >= app.versionCode && localCache.downloadFile.exists()) {
                // The install call matches the storage mode, the same mode checked at the top of
                // the method.
                if (SplitAppManager.getInstance().isInMarketStorage()) {
                    CameraLauncher.installSplit(activity, localCache.downloadFile.getAbsolutePath());
                } else {
                    CameraLauncher.install(activity, localCache.downloadFile.getAbsolutePath());
                }
            } else {
                StatsEvents.reportGameDownload(app.packageName);
                DownloadRepository.getInstance().resumeFromTask(app);
            }
        } else {
            // An installed version at or above the offered one ends here. For example, installed 7
            // against offered 6 does nothing. Unlike the fresh-install branch, the update paths
            // below do not report a download event.
            if (installed.versionCode >= app.versionCode) {
                return;
            }
            if (localCache == null) {
                DownloadRepository.getInstance().resumeFromTask(app);
            } else if (localCache.versionCode >= app.versionCode && localCache.downloadFile.exists()) {
                if (SplitAppManager.getInstance().isInMarketStorage()) {
                    CameraLauncher.installSplit(activity, localCache.downloadFile.getAbsolutePath());
                } else {
                    CameraLauncher.install(activity, localCache.downloadFile.getAbsolutePath());
                }
            } else {
                DownloadRepository.getInstance().resumeFromTask(app);
            }
        }
    }

    @Override
    public void onCustomPackageAdded(String packageName, int index) {
        view.showMessage(packageName);
    }

    @Override
    public void onFail(VSDownloadFileBean bean, String s) {
        if(bean == null) {
            return;
        }
        view.showMessage(bean.packageName);
    }

    @Override
    public void onFinish(VSDownloadFileBean bean) {
        if(bean == null) {
            return;
        }
        view.showMessage(bean.packageName);
    }

    @Override
    public void onPackageAdded(String packageName) {
        view.showMessage(packageName);
    }

    @Override
    public void onWait(VSDownloadFileBean bean) {
        if(bean == null) {
            return;
        }
        view.showMessage(bean.packageName);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration here is paired with removal in onPause, so the hubs do not keep this
        // presenter while it is paused.
        PageListenerHub.getInstance().addListener(this);
        AccountListenerHub.getInstance().addListener(this);
        DownloadListenerDispatcher.getInstance().addListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        PageListenerHub.getInstance().removeListener(this);
        AccountListenerHub.getInstance().removeListener(this);
        DownloadListenerDispatcher.getInstance().removeListener(this);
    }

    /**
     * Download pause callback, separate from the lifecycle onPause above that takes no argument.
     */
    @Override
    public void onPause(VSDownloadFileBean bean) {
        if(bean == null) {
            return;
        }
        view.showMessage(bean.packageName);
    }
}
