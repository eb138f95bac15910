/*
 * Downloads shared save archives for a game and tracks them until they end. startDownload first
 * passes a gate, either an installed package or a trial allowance, and then builds an ArchiveTask.
 * download checks the installed game version and either hands the task to onVersionMismatch or
 * calls downloadFile. downloadFile registers the archive, skips the network when the cache file is
 * already full, and otherwise streams it with FileDownloader, whose progress goes through
 * postProgress. On completion finishDownload moves the bean into ArchiveDownDao; on failure
 * onDownloadFail drops it.
 */
package app.cache.archive.download;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import com.candy.survivalcraftAPI.tool.R;
import com.talvobex.tool.bean.archive.ArchiveDownloadFileBean;

import app.account.AccountManager;
import app.activity.ActivityTracker;
import app.archive.model.ArchiveInfo;
import app.archive.model.ArchiveTask;
import app.archive2.ArchiveActionListener;
import app.cache.ArchiveCounter;
import app.archive.ArchivePaths;
import app.archive.ArchiveType;
import app.archive.ArchiveLoaderBase;
import app.config2.SearchConfig;
import app.config2.SplitAppManager;
import app.dialog.NoticeDialog;
import app.util.DialogManager;
import app.download.FileDownloader;
import app.listener2.ArchiveShareListenerHub;
import app.net.request.ProgressListener;
import app.tool.model.ToolInfo;
import app.tool.request.ArchiveShareDownloadRequest;
import app.util.ArchiveFileUtils;
import app.util.HandlerUtil;
import app.util.LinkOpener;
import app.util.PackageUtils;
import app.util.ToastManager;
import archive.db.ArchiveDownDao;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public abstract class ArchiveDownloader<T> extends ArchiveLoaderBase<T> {
    /**
     * In-flight downloads keyed by archive hash. registerDownload adds them, and finishDownload or
     * onDownloadFail removes them. The map's size counts toward the trial limit.
     */
    public ConcurrentMap<String, ArchiveDownloadFileBean> downloadingFiles = new ConcurrentHashMap<>();

    public abstract void onVersionMismatch(ArchiveTask task);

    /**
     * onReady runs at once if a specific package is installed, or if the trial allowance is not
     * used up. Otherwise a dialog is shown and onReady is not run from here.
     */
    private void ensureMarketInstalled(Activity activity, Runnable onReady) {
        if (PackageUtils.getPackageInfo("com.lion.market") != null) {
            onReady.run();
            return;
        }

        ToolInfo config = SearchConfig.getInstance().getConfig();
        int activeDownloads = ArchiveCounter.getInstance().getCount() + downloadingFiles.size();

        // Finished plus in-flight downloads are compared with the limit. With limit 3, a count of
        // 1 and one in flight gives 3 > 2, which is allowed; a second in flight gives 3 > 3, which
        // is refused.
        boolean allowByTrial = config.isTrialByTimes() && config.trialTimesLimit > 0
                && config.trialTimesLimit > activeDownloads;
        if (allowByTrial) {
            onReady.run();
            return;
        }

        NoticeDialog notice = new NoticeDialog(activity);
        notice.setContent(TextUtils.isEmpty(config.installerTips) ? "" : Html.fromHtml(config.installerTips));
        notice.setSureTextById(R.string.dlg_goto_search);
        notice.setCloseTextById(R.string.dlg_close);
        // The positive button finishes the tracked activity and ends the process; the negative one
        // opens the configured link.
        notice.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityTracker.getInstance().finishActivity();
                System.exit(-1);
            }
        });
        notice.setNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinkOpener.open(activity, SearchConfig.getInstance().getConfig().ccplayUrl);
            }
        });
        DialogManager.getInstance().show(activity, notice);
    }

    /**
     * Progress events are throttled to one per 50 ms using task.startMillis. With startMillis at
     * 1000, an event at 1030 is dropped, while one at 1060 is sent and becomes the new mark. The
     * finish step runs whenever downloadSuccess is set, even if its progress event was dropped.
     */
    private void postProgress(ArchiveTask task, long current, long total, boolean count, boolean downloadSuccess) {
        HandlerUtil.post(new Runnable() {
            @Override
            public void run() {
                long currentTime = System.currentTimeMillis();
                if (currentTime - task.startMillis > 50) {
                    task.startMillis = currentTime;
                    ArchiveShareListenerHub.getInstance().onProgress(task.archiveInfo.getHash(), current, total);
                }
                if (downloadSuccess) {
                    finishTask(task, count);
                }
            }
        });
    }

    /**
     * finish is passed on as notifyServer, so only a completed network download is reported to the
     * server.
     */
    public void finishTask(ArchiveTask task, boolean finish) {
        finishDownload(task.archiveInfo, finish);
        onDownloadSuccess(task);
    }

    /**
     * Listeners get the hash through onArchiveError. An exception from the task's listener is
     * printed and does not escape the runnable.
     */
    private void onDownloadSuccess(ArchiveTask task) {
        String id = task.archiveInfo.getHash();
        ArchiveShareListenerHub.getInstance().onArchiveError(id);

        ArchiveActionListener listener = task.listener;
        if (listener != null) {
            try {
                listener.onDownloadSuc();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A null archive or a hash already in the map is left alone, so a repeat call keeps the first
     * bean.
     */
    private void registerDownload(ArchiveTask task) {
        ArchiveInfo archive = task.archiveInfo;
        if (archive == null || downloadingFiles.containsKey(archive.getHash())) {
            return;
        }

        ArchiveDownloadFileBean fileBean = new ArchiveDownloadFileBean();
        fileBean.archiveId = archive.getHash();
        fileBean.archiveInfo = archive;
        fileBean.localFile = ArchiveFileUtils.localFileOf(archive.getHash());

        downloadingFiles.put(archive.getHash(), fileBean);
    }

    /**
     * The download is counted even for a null archive. The bean moves from the in-flight map into the
     * DAO, and downloadUrl holds the current package name, which deleteArchiveFiles later passes
     * on as pkg.
     */
    private void finishDownload(ArchiveInfo archive, boolean notifyServer) {
        ArchiveCounter.getInstance().increment();
        if (archive == null) return;

        if (notifyServer) {
            reportArchiveDownloaded(String.valueOf(archive.archiveId));
        }

        ArchiveDownloadFileBean fileBean = downloadingFiles.remove(archive.getHash());
        if (fileBean != null) {
            fileBean.downloadUrl = SplitAppManager.getInstance().getCurrentPackageName();
            ArchiveDownDao.insertRecord(fileBean);
        }
    }

    @Override
    public void download(ArchiveTask task) {
        // task.url is looked up as an installed package. The version check applies only when that
        // package is installed with versionCode at or below minVersionCode, e.g. 10 against a
        // minimum of 12. A package that isn't installed downloads straight away.
        PackageInfo pkg = PackageUtils.getPackageInfo(task.url);
        boolean needCheck = pkg != null && pkg.versionCode <= SearchConfig.getInstance().getConfig().minVersionCode;

        if (needCheck && task.archiveInfo.isUpdateNeeded(pkg)) {
            onVersionMismatch(task);
        } else {
            downloadFile(task);
        }
    }

    public void onDownloadFail(ArchiveTask task) {
        // The bean is dropped at once, while the failure notice and toast run later on the
        // handler.
        downloadingFiles.remove(task.archiveInfo.getHash());
        HandlerUtil.post(new Runnable() {
            @Override
            public void run() {
                task.notifyFailure();
                // stopped is set on cancel paths, so it picks the "cancelled" wording.
                if (task.stopped) {
                    ToastManager.getInstance().showToast(R.string.toast_archive_down_cancel);
                } else {
                    ToastManager.getInstance().showToast(R.string.toast_archive_down_fail);
                }
            }
        });
    }

    public void startDownload(final Activity activity, final String url, final ArchiveInfo archiveInfo,
                              final ArchiveType storeType, final ArchiveActionListener listener) {
        ensureMarketInstalled(activity, new Runnable() {
            @Override
            public void run() {
                // The task is built only after the gate passes, so a refused call creates no task.
                ArchiveTask task = new ArchiveTask(url);
                task.activity = activity;
                task.url = url;
                task.cacheStore = ArchiveType.TYPE_DOWN;
                task.archiveInfo = archiveInfo;
                task.store = storeType;
                task.listener = listener;
                startTask(ArchiveDownloader.this, task);
            }
        });
    }

    public void downloadFile(final ArchiveTask task) {
        task.cacheFile = ArchivePaths.getArchiveFile(task.archiveInfo);
        task.offset = task.archiveInfo.archiveSize;

        registerDownload(task);

        long cached = task.cacheFile.length();
        // A cache file at least as long as archiveSize counts as complete. With archiveSize 2048
        // and 2048 bytes on disk, 2048/2048 is posted and the task finishes with count false, so
        // the server is not told. A missing file has length 0, so an archiveSize of 0 also lands
        // here.
        if (cached >= task.offset) {
            postProgress(task, task.offset, task.offset, false, true);
            return;
        }

        FileDownloader.download(task.archiveInfo.archiveUrl, task.cacheFile, new ProgressListener() {
            @Override
            public void onProgress(long current, long total, boolean completed) {
                // count is true here, so a completed transfer is reported to the server.
                reportProgress(ArchiveDownloader.this, task, current, total, true, completed);
            }

            @Override
            public boolean isCancelled() {
                // stopped is also the cancel flag for the transfer.
                return task.stopped;
            }

            @Override
            public void onFail() {
                task.failed = true;
                onDownloadFail(task);
            }
        });
    }

    public void toggleTask(ArchiveTask task) {
        if (!task.isOnline()) {
            task.isLocal();
        }
    }

    public boolean isDownloading(String id) {
        if (id == null) {
            return false;
        }
        return downloadingFiles.containsKey(id);
    }

    /**
     * Sends the archive id along with the current user id; the request's outcome is not read.
     */
    public void reportArchiveDownloaded(String archiveId) {
        ArchiveShareDownloadRequest request = new ArchiveShareDownloadRequest();
        request.setShareId(archiveId);
        request.setUserId(AccountManager.getInstance().getUserId());
        request.execute();
    }

    public static void startTask(ArchiveDownloader downloader, ArchiveTask task) {
        downloader.loadTask(task);
    }

    public static void reportProgress(ArchiveDownloader downloader, ArchiveTask task, long current,
                                      long total, boolean count, boolean success) {
        downloader.postProgress(task, current, total, count, success);
    }
}
