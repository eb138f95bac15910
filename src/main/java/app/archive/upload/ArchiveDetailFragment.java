package app.archive.upload;

import android.os.Bundle;
import android.text.TextUtils;

import com.candy.survivalcraftAPI.tool.R;
import com.talvobex.tool.base.bean.community.PhotoBean;
import com.talvobex.tool.bean.archive.ArchiveDownloadFileBean;

import app.account.AccountManager;
import app.archive.ArchiveType;
import app.archive.loader.VersionMismatchDownloader;
import app.archive.model.ArchiveInfo;
import app.archive2.ArchiveTaskCallback;
import app.archive2.DefaultArchiveActionListener;
import app.archive2.DownloadCallback;
import app.base.mvp.BasePresenter;
import app.cache.archive.clear.ArchiveFiles;
import app.cache.archive.download.DefaultArchiveDownloader;
import app.config2.SplitAppManager;
import app.event.download.DownloadEventHub;
import app.gameselect.GameSelectCheckFragment;
import app.info.AppInfoBean;
import app.listener2.ArchiveShareListenerHub;
import app.listener2.ToolListenerHub;
import app.net.request.RequestDispatcher;
import app.network.result.ApiResult;
import app.stats.events.StatsEvents;
import app.tool.request.ArchiveShareDetailRequest;
import app.util.PathUtils;
import app.util.ToastManager;
import archive.db.ArchiveDownDao;
import archive.view.ArchiveView;
import download.listener.DownloadTaskListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Presenter for a single shared archive, keyed by map_id. It is registered on three hubs only
 * between onStart and onStop.
 */
public class ArchiveDetailFragment extends BasePresenter<ArchiveView, PhotoBean> implements DownloadCallback, DownloadTaskListener, ArchiveTaskCallback {
    public String mapId;
    public ArchiveInfo archive;

    @Override
    public void onCreate(Bundle dataBundle) {
        super.onCreate(dataBundle);
        // Throws if the bundle is null. mapId stays null when the key is absent.
        mapId = dataBundle.getString("map_id");
    }

    @Override
    public void loadData() {
        super.loadData();
        ArchiveShareDetailRequest request = new ArchiveShareDetailRequest();
        request.setShareId(mapId);
        request.setCallback(new RequestDispatcher<ArchiveInfo>() {
            @Override
            public void onSuccess(ApiResult<ArchiveInfo> result) {
                super.onSuccess(result);
                archive = result.results;
                // An unpublished archive is shown only to its owner. Anyone else gets a toast and
                // the screen closes.
                if (archive.isUnpublished() && !TextUtils.equals(AccountManager.getInstance().getUserId(), archive.userId)) {
                    ToastManager.getInstance().showToast(R.string.toast_archive_has_been_pulled_from_the_shelves);
                    ArchiveDetailFragment.this.finish();
                } else {
                    // A null watermarkPics yields an empty list rather than a failed load.
                    final List list = new ArrayList<>();
                    if (archive.watermarkPics != null) {
                        list.addAll(archive.watermarkPics);
                    }
                    // The pictures feed the list adapter, while the archive itself goes to the
                    // view separately below.
                    dispatcher.onSuccess((new ApiResult.ApiResultBuilder<PhotoBean>()).setItems(list).build());
                    view.onRefreshComplete();
                    view.showArchive(archive);
                }
            }

            @Override
            public void onFailure(ApiResult<ArchiveInfo> result) {
                super.onFailure(result);
                view.onRefreshComplete();
            }
        });
        request.execute();
    }

    public String getMapId() {
        return mapId;
    }

    /**
     * This does nothing until loadData has succeeded, because archive is set only there.
     */
    public void onDownloadClick() {
        if (archive == null) {
            return;
        }
        // Repeats the owner check from loadData, so a pull from sale after loading is still
        // caught.
        if (archive.isUnpublished() && !TextUtils.equals(archive.userId, AccountManager.getInstance().getUserId())) {
            ToastManager.getInstance().showToast(R.string.toast_archive_has_been_pulled_from_the_shelves);
        } else {
            final Runnable job = new Runnable() {
                @Override
                public void run() {
                    DefaultArchiveDownloader downloader = DefaultArchiveDownloader.getInstance();
                    String hash = archive.getHash();
                    // Returns if a download or a version-mismatch task for this hash is already
                    // running, so the same archive is never started twice.
                    if (downloader.isDownloading(hash)) {
                        return;
                    }
                    if (VersionMismatchDownloader.getInstance().isPending(archive.getHash())) {
                        return;
                    }
                    ArchiveDownloadFileBean record = ArchiveDownDao.queryByPrimaryKey(archive.getHash());
                    // Downloads again when there is no record, or when the stored size is below
                    // archiveSize (for example 300 of 512 bytes). An equal or larger size counts
                    // as complete and deletes the local copy.
                    if (record == null || record.getDownloadedSize() < archive.archiveSize) {
                        StatsEvents.reportDownloadMozu("总下载点击量");
                        StatsEvents.reportDownloadMozu(String.valueOf(archive.archiveId));
                        downloadArchive();
                    } else {
                        deleteDownloadedArchive();
                    }
                }
            };
            // The Runnable runs at once on the calling thread; it is not posted anywhere.
            job.run();
        }
    }

    private void downloadArchive() {
        // All three start options are true here, while playArchive passes false for the last one.
        GameSelectCheckFragment.startGameWithOptions(activity, new ArchiveDownloadTask(this, archive), true, true, true);
    }

    /**
     * After confirmation, deletes the downloaded archive's files from the current game and its
     * package, once past the same start gate.
     */
    private void deleteDownloadedArchive() {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                File archiveFile = PathUtils.getArchiveFile(archive.getHash());
                ArchiveFiles.confirmAndDelete(activity,
                        archive.getHash(), archiveFile.getAbsolutePath(), archive.packageName, SplitAppManager.getInstance().getCurrentPackageName(), null);
            }
        };
        GameSelectCheckFragment.startGameWithOptions(activity, task, true, true, true);
    }

    /**
     * Runs after a successful download; startGame is left as a no-op.
     */
    private void playArchive(final ArchiveInfo archive) {
        Runnable play = new Runnable() {
            @Override
            public void run() {
                DefaultArchiveActionListener callback = new DefaultArchiveActionListener() {
                    @Override
                    public void startGame() {
                    }
                };
                VersionMismatchDownloader.getInstance().startUse(activity, SplitAppManager.getInstance().getCurrentPackageName(), archive, ArchiveType.TYPE_USE, callback);
            }
        };
        GameSelectCheckFragment.startGameWithOptions(activity, play, true, true, false);
    }

    /**
     * Every callback that matches this archive's hash ends in the same view.refreshDownloadButton
     * call. Events for other hashes, or any event before the load, are ignored.
     */
    @Override
    public void onArchiveDeleted(String hash) {
        if (archive == null) {
            return;
        }
        if (TextUtils.equals(archive.getHash(), hash)) {
            view.refreshDownloadButton(archive);
        }
    }

    @Override
    public void onArchiveError(String hash) {
        if (archive == null) {
            return;
        }
        if (TextUtils.equals(archive.getHash(), hash)) {
            view.refreshDownloadButton(archive);
        }
    }

    @Override
    public void onProgress(String hash, long progress, long total) {
        if (archive == null) {
            return;
        }
        if (TextUtils.equals(archive.getHash(), hash)) {
            view.refreshDownloadButton(archive);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Every addListener here must have a matching removeListener in onStop, otherwise the hubs
        // keep this presenter alive.
        DownloadEventHub.getInstance().addListener(this);
        ToolListenerHub.getInstance().addListener(this);
        ArchiveShareListenerHub.getInstance().addListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        DownloadEventHub.getInstance().removeListener(this);
        ToolListenerHub.getInstance().removeListener(this);
        ArchiveShareListenerHub.getInstance().removeListener(this);
    }

    @Override
    public void onArchiveReady(String hash) {
        if (archive == null) {
            return;
        }
        if (TextUtils.equals(archive.getHash(), hash)) {
            view.refreshDownloadButton(archive);
        }
    }

    @Override
    public void onTaskStart() {
        // There is no null guard here, so archive may still be null if a task starts before the
        // detail has loaded.
        view.refreshDownloadButton(archive);
    }

    @Override
    public void onTaskError(String hash) {
        if (archive == null) {
            return;
        }
        if (TextUtils.equals(hash, archive.getHash())) {
            view.refreshDownloadButton(archive);
        }
    }

    @Override
    public void onAppSelected(AppInfoBean appInfo) {
        view.refreshDownloadButton(archive);
    }

    /**
     * A static nested class, so only the explicit fragment reference is held, not an implicit
     * outer one.
     */
    private static class ArchiveDownloadTask implements Runnable {
        private final ArchiveDetailFragment fragment;
        private final ArchiveInfo archive;

        ArchiveDownloadTask(ArchiveDetailFragment fragment, ArchiveInfo archive) {
            this.fragment = fragment;
            this.archive = archive;
        }

        @Override
        public void run() {
            ArchiveDownloadCallback callback = new ArchiveDownloadCallback(this);
            DefaultArchiveDownloader.getInstance().startDownload(fragment.activity, SplitAppManager.getInstance().getCurrentPackageName(), archive, ArchiveType.TYPE_DOWN, callback);
        }

        private static class ArchiveDownloadCallback extends DefaultArchiveActionListener {
            private final ArchiveDownloadTask task;

            ArchiveDownloadCallback(ArchiveDownloadTask task) {
                this.task = task;
            }

            /**
             * Once the download finishes, the archive is played through the version-mismatch path.
             */
            @Override
            public void onDownloadSuc() {
                task.fragment.playArchive(task.archive);
            }
        }
    }
}
