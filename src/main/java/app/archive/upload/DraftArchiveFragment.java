package app.archive.upload;

import android.os.Bundle;
import android.text.TextUtils;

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
import app.settings.SettingsBus;
import app.callback2.ActionListener;
import app.config2.SplitAppManager;
import app.event.download.DownloadEventHub;
import app.event.refresh.RefreshEventHub;
import app.gameselect.GameSelectCheckFragment;
import app.info.AppInfoBean;
import app.listener2.ArchiveShareListenerHub;
import app.listener2.ToolListenerHub;
import app.network.result.ApiResult;
import app.stats.events.StatsEvents;
import app.tool.request.ArchiveShareSelectRequest;
import app.util.PathUtils;
import archive.view.ArchiveOperateView;
import download.listener.DownloadTaskListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * List presenter for shared archives. With hasUser set, it shows the user's own uploads filtered
 * by status.
 */
public class DraftArchiveFragment extends BasePresenter<ArchiveOperateView, ArchiveInfo> implements RefreshEventHub.RefreshListener,
        DownloadCallback, ArchiveTaskCallback, DownloadTaskListener, ActionListener {
    public String category;
    public int status;
    public String keyword;
    public String sortBy;
    public boolean hasUser = false;

    @Override
    public void onCreate(Bundle dataBundle) {
        super.onCreate(dataBundle);
        hasUser = dataBundle.getBoolean("has_user", false);
        category = dataBundle.getString("category_id");
        // The status defaults to 1. 0 requests drafts, 44 requests failed uploads, and -2 (only
        // without a user) requests owner "1".
        status = dataBundle.getInt("status", 1);
        keyword = dataBundle.getString("keyword");
        sortBy = dataBundle.getString("sort_by", "");
    }

    @Override
    public void onLogin() {
        if (hasUser) {
            loadData();
        }
    }

    @Override
    public void loadData() {
        // A user list with no login shows an empty page instead of making a request.
        if (hasUser && !AccountManager.getInstance().isLoggedIn()) {
            dispatcher.onSuccess(new ApiResult.ApiResultBuilder<ArchiveInfo>().setItems(new ArrayList<ArchiveInfo>()).build());
        } else {
            super.loadData();
        }
    }

    @Override
    public void onLogout() {
        if (hasUser) {
            loadData();
        }
    }

    @Override
    public void onRefresh() {
        // Only the user's draft list, where status is 0, reloads on a refresh event.
        if (hasUser && status == 0) {
            loadData();
        }
    }

    private void refreshDownloadButtons() {
        List<ArchiveInfo> items = view.getItems();
        for (ArchiveInfo archiveInfo : items) {
            view.refreshDownloadButton(archiveInfo.getHash());
        }
    }

    @Override
    public void loadPage(int page) {
        ArchiveShareSelectRequest request = new ArchiveShareSelectRequest();
        request.setPageIndex(page);
        // The category goes into setCategoryId, while status itself drives setState and
        // setTopFlag below.
        request.setCategoryId(category);
        request.setKeyword(keyword);
        if (hasUser) {
            request.fillUserId();
            if (status == 0) {
                request.setState("draft");
            } else if (status == 44) {
                request.setState("fail");
            }
        } else if (status == -2) {
            request.setTopFlag("1");
        }
        // The server default order is kept when sortBy is empty; the default for sortBy is "".
        if (!TextUtils.isEmpty(sortBy)) {
            request.setSortOrder(sortBy);
        }
        request.setCallback(callback);
        request.execute();
    }

    public String getSearchKeyword() {
        return keyword;
    }

    /**
     * Stats are reported only for the user's own list. The Runnable then deletes, after
     * confirmation, the files of this archive.
     */
    public void deleteArchive(final ArchiveInfo archive) {
        if (hasUser) {
            StatsEvents.reportMyMozu("【我上传的】-删除模组");
        }
        final Runnable delete = new Runnable() {
            @Override
            public void run() {
                File archiveFile = PathUtils.getArchiveFile(archive.getHash());
                ArchiveFiles.confirmAndDelete(activity,
                        archive.getHash(), archiveFile.getAbsolutePath(), archive.packageName, SplitAppManager.getInstance().getCurrentPackageName(), null);
            }
        };
        GameSelectCheckFragment.startGameWithOptions(activity, delete, true, true, true);
    }

    public void downloadArchive(ArchiveInfo archive) {
        if (hasUser) {
            StatsEvents.reportMyMozu("【我上传的】-下载模组");
        }
        ArchiveDownloadRunnable task = new ArchiveDownloadRunnable(this, archive);
        GameSelectCheckFragment.startGameWithOptions(activity, task, true, true, true);
    }

    public void playArchive(final ArchiveInfo archive) {
        final Runnable play = new Runnable() {
            @Override
            public void run() {
                DefaultArchiveActionListener callback = new DefaultArchiveActionListener() {
                    @Override
                    public void onFail() {
                        // onFail may arrive off the main thread, so view work is posted to the UI
                        // thread.
                        DraftArchiveFragment.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                refreshDownloadButtons();
                            }
                        });
                    }

                    @Override
                    public void startGame() {
                    }
                };
                VersionMismatchDownloader.getInstance().startUse(activity, SplitAppManager.getInstance().getCurrentPackageName(), archive, ArchiveType.TYPE_USE, callback);
            }
        };
        GameSelectCheckFragment.startGameWithOptions(activity, play, true, true, true);
    }

    @Override
    public void onArchiveError(String hash) {
        view.onArchiveError(hash);
    }

    @Override
    public void onArchiveReady(String hash) {
        view.onArchiveReady(hash);
    }

    @Override
    public void onArchiveDeleted(String selection) {
        view.onArchiveDeleted(selection);
    }

    @Override
    public void onTaskStart() {
        refreshDownloadButtons();
    }

    @Override
    public void onTaskError(String hash) {
        view.refreshDownloadButton(hash);
    }

    @Override
    public void onAppSelected(AppInfoBean appInfo) {
        refreshDownloadButtons();
    }

    @Override
    public void onProgress(String hash, long progress, long total) {
        view.onProgress(hash, progress, total);
    }

    @Override
    public void onStart() {
        super.onStart();
        DownloadEventHub.getInstance().addListener(this);
        ToolListenerHub.getInstance().addListener(this);
        SettingsBus.getInstance().addListener(this);
        ArchiveShareListenerHub.getInstance().addListener(this);
        RefreshEventHub.getInstance().addListener(this);
    }

    /**
     * Removes every hub added in onStart; the order of removal does not matter.
     */
    @Override
    public void onStop() {
        super.onStop();
        DownloadEventHub.getInstance().removeListener(this);
        SettingsBus.getInstance().removeListener(this);
        ArchiveShareListenerHub.getInstance().removeListener(this);
        ToolListenerHub.getInstance().removeListener(this);
        RefreshEventHub.getInstance().removeListener(this);
    }

    public boolean isFailStatus() {
        // 44 is the status value that loadPage maps to the "fail" state.
        return status == 44;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    private static class ArchiveDownloadRunnable implements Runnable {
        private final DraftArchiveFragment fragment;
        private final ArchiveInfo archive;

        ArchiveDownloadRunnable(DraftArchiveFragment fragment, ArchiveInfo archive) {
            this.fragment = fragment;
            this.archive = archive;
        }

        @Override
        public void run() {
            ArchivePlayCallback archivePlayCallback = new ArchivePlayCallback(this);
            DefaultArchiveDownloader.getInstance().startDownload(fragment.activity, SplitAppManager.getInstance().getCurrentPackageName(), archive, ArchiveType.TYPE_DOWN, archivePlayCallback);
        }

        private static class ArchivePlayCallback extends DefaultArchiveActionListener {
            private final ArchiveDownloadRunnable runner;

            ArchivePlayCallback(ArchiveDownloadRunnable runner) {
                this.runner = runner;
            }

            @Override
            public void onDownloadSuc() {
                runner.fragment.playArchive(runner.archive);
            }
        }
    }
}
